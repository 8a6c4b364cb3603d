// The stand-in school server's chat endpoints: who a teacher may add to a group, and the push relay.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import static schoolserver.SchoolData.str;

/**
 * Chat members are keyed by unique id: a teacher's employee_id, a student's admission_no.
 * Seed lists used: teachers, students, sections, classes, teacher_subjects. Pushes posted to
 * "fcm/send" (the app's FCM send URL points here) are kept in the list "fcm_messages".
 */
public class ChatHandlers {

    private final SchoolServer server;

    ChatHandlers(SchoolServer server) {
        this.server = server;
        server.on("chat-communication/teachers", this::teachers);
        server.on("chat-communication/my-students", this::myStudents);
        server.on("fcm/send", this::fcmSend);
    }

    /** The branch's other teachers (TeacherListResponse). */
    JsonObject teachers(Request req) {
        if (req.str("branch_id").isEmpty() || req.str("employee_id").isEmpty()) {
            return SchoolServer.fail("branch_id and employee_id are required");
        }
        JsonArray results = new JsonArray();
        for (JsonObject teacher : server.data().where("teachers", "branch_id", req.str("branch_id"))) {
            if (!str(teacher, "employee_id").equals(req.str("employee_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("unique_id", str(teacher, "employee_id"));
                row.addProperty("name", (str(teacher, "teacher_first_name") + " " + str(teacher, "teacher_last_name")).trim());
                results.add(row);
            }
        }
        JsonObject reply = SchoolServer.ok("Teachers");
        reply.add("results", results);
        return reply;
    }

    /** Students of the sections the teacher teaches or is class teacher of (StudentListResponse). */
    JsonObject myStudents(Request req) {
        JsonObject teacher = server.data().find("teachers", "employee_id", req.str("employee_id"));
        if (teacher == null) {
            return SchoolServer.fail("Unknown employee id");
        }
        String teacherId = str(teacher, "teacher_id");
        Set<String> sections = new HashSet<>();
        for (JsonObject section : server.data().where("sections", "class_teacher_id", teacherId)) {
            sections.add(str(section, "section_id"));
        }
        for (JsonObject taught : server.data().where("teacher_subjects", "teacher_id", teacherId)) {
            sections.add(str(taught, "section_id"));
        }
        JsonArray results = new JsonArray();
        for (com.google.gson.JsonElement e : server.data().list("students")) {
            JsonObject student = e.getAsJsonObject();
            if (sections.contains(str(student, "section_id"))) {
                JsonObject section = server.data().find("sections", "section_id", str(student, "section_id"));
                JsonObject row = new JsonObject();
                row.addProperty("unique_id", str(student, "admission_no"));
                row.addProperty("name", (str(student, "first_name") + " " + str(student, "last_name")).trim());
                row.addProperty("class_name", str(server.data().find("classes", "class_id", str(student, "class_id")), "class_title"));
                row.addProperty("section_name", str(section, "section_title"));
                results.add(row);
            }
        }
        JsonObject reply = SchoolServer.ok("Students");
        reply.add("results", results);
        return reply;
    }

    /** Records an FCM legacy send request ({to|registration_ids, data, ...}); delivers nothing. */
    JsonObject fcmSend(Request req) {
        JsonObject message = req.body.deepCopy();
        server.data().list("fcm_messages").add(message);
        // Whatever the body holds, even a registration_ids list of several tokens, this stub
        // always replies with one success and no failure. FCM's legacy send endpoint instead
        // counts each target token and also returns multicast_id, canonical_ids and a per-token
        // results array.
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.addProperty("failure", 0);
        return reply;
    }
}
