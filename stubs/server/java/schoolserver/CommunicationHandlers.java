// The stand-in school server's communication endpoints: the teacher's sections, recipients, message threads
// (list, read, archive, compose, reply) and the teacher and student circulars (list, viewed, starred).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: sections, classes, teacher_subjects, teachers, students, staff (staff_id, name,
 * staff_type "Branch Admin" / "Non Teaching"), communications (id, reply_id "0" for the first
 * message of a thread else the thread's first id, sender = the sender's kind ("Teaching", "Branch
 * Admin", ...), role_id = the sender's id, sendername, staff_type = the receivers' kind,
 * receiverids "1,2", receivername "A,B", section_id, subject, message, communication_attachment,
 * add_date, viewer = teacher ids that read it, archived_by = teacher ids that archived it), and
 * teacher_circulars / student_circulars (id, title, content, file_name, teacher_ids = teachers
 * that viewed it, starred_by, add_date). Message files are served under api/dl/cm/, circular
 * files under api/dl/c/.
 */
public class CommunicationHandlers {

    private final SchoolServer server;

    CommunicationHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersapplication/my-subject-sections", this::mySections);
        server.on("Teacherscommunication/role_search", this::roleSearch);
        server.on("Teacherscommunication/communication_list_grouping_new", this::threads);
        server.on("Teacherscommunication/read_chat_new", this::readThread);
        server.on("Teacherscommunication/archive", this::archive);
        server.on("Teacherscommunication/compose", this::compose);
        server.on("Teacherscommunication/reply_chat", this::reply);
        server.on("Teachersapi/circulers", req -> circulars(req, "teacher_circulars"));
        server.on("Teachersapi/student_circulers", req -> circulars(req, "student_circulars"));
        server.on("Teachersapi/view-circular", req -> viewCircular(req, "teacher_circulars"));
        server.on("Teachersapi/view-student-circular", req -> viewCircular(req, "student_circulars"));
        server.on("circular-stared/teacher", this::starCircular);
    }

    /** The sections the caller is class teacher of or teaches, by class and section (SectionResponse). */
    JsonObject mySections(Request req) {
        String teacherId = str(req.teacher, "teacher_id");
        List<String> ids = new ArrayList<>();
        for (JsonObject section : server.data().where("sections", "class_teacher_id", teacherId)) {
            ids.add(str(section, "section_id"));
        }
        for (JsonObject taught : server.data().where("teacher_subjects", "teacher_id", teacherId)) {
            if (!ids.contains(str(taught, "section_id"))) {
                ids.add(str(taught, "section_id"));
            }
        }
        JsonArray results = new JsonArray();
        for (JsonElement e : server.data().list("sections")) {
            JsonObject section = e.getAsJsonObject();
            if (ids.contains(str(section, "section_id"))) {
                JsonObject out = new JsonObject();
                out.addProperty("class_id", str(section, "section_class_id"));
                out.addProperty("class_title", str(server.data().find("classes", "class_id", str(section, "section_class_id")), "class_title"));
                out.addProperty("section_id", str(section, "section_id"));
                out.addProperty("section_title", str(section, "section_title"));
                results.add(out);
            }
        }
        JsonObject reply = SchoolServer.ok(results.size() + " sections");
        reply.add("results", results);
        return reply;
    }

    /** The people of one kind a message can go to; students only of the given sections (UserResponse). */
    JsonObject roleSearch(Request req) {
        String type = req.str("role_type");
        JsonArray results = new JsonArray();
        if (type.equals("Branch Admin") || type.equals("Non Teaching")) {
            for (JsonObject staff : server.data().where("staff", "staff_type", type)) {
                JsonObject out = new JsonObject();
                out.addProperty("staff_id", str(staff, "staff_id"));
                out.addProperty("name", str(staff, "name"));
                results.add(out);
            }
        } else if (type.equals("Teaching")) {
            for (JsonElement e : server.data().list("teachers")) {
                JsonObject teacher = e.getAsJsonObject();
                if (!str(teacher, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("teacher_id", str(teacher, "teacher_id"));
                    out.addProperty("full_name", fullName(teacher));
                    results.add(out);
                }
            }
        } else if (type.equals("Students")) {
            if (ids(req.str("section_id")).isEmpty()) {
                return SchoolServer.fail("Please select a section");
            }
            for (String sectionId : ids(req.str("section_id"))) {
                for (JsonObject student : server.data().where("students", "section_id", sectionId)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("student_id", str(student, "student_id"));
                    out.addProperty("name", str(student, "first_name") + " " + str(student, "last_name"));
                    results.add(out);
                }
            }
        } else {
            return SchoolServer.fail("Unknown recipient group " + type);
        }
        JsonObject reply = SchoolServer.ok(results.size() + " recipients");
        reply.add("results", results);
        return reply;
    }

    /** One entry per thread the caller takes part in: its latest message, newest thread first (CommunicationMain). */
    JsonObject threads(Request req) {
        String me = str(req.teacher, "teacher_id");
        List<JsonObject> latest = new ArrayList<>();
        List<String> roots = new ArrayList<>();
        for (JsonElement e : server.data().list("communications")) {
            JsonObject message = e.getAsJsonObject();
            if (visible(message, me) && !roots.contains(root(message))) {
                roots.add(root(message));
            }
        }
        JsonArray all = new JsonArray();
        for (String root : roots) {
            List<JsonObject> thread = thread(root, me);
            JsonObject last = thread.get(0);
            int unread = 0;
            for (JsonObject message : thread) {
                if (!str(message, "role_id").equals(me) && !ids(str(message, "viewer")).contains(me)) {
                    unread++;
                }
            }
            JsonObject first = server.data().find("communications", "id", root);
            JsonObject out = new JsonObject();
            out.addProperty("id", root);
            out.addProperty("reply_id", str(last, "id"));
            out.addProperty("userid", str(last, "role_id"));
            out.addProperty("group_status", ids(str(first, "receiverids")).size() > 1 ? "1" : "0");
            out.addProperty("subject", str(first, "subject"));
            out.addProperty("sendername", str(last, "sendername"));
            boolean teacherSent = str(last, "sender").equals("Teaching");
            out.addProperty("sender_dp", teacherSent ? str(server.data().find("teachers", "teacher_id", str(last, "role_id")), "teacher_profile_image") : "");
            out.addProperty("sender_dp_path", server.baseUrl() + "api/dl/t/");
            out.addProperty("unread", String.valueOf(unread));
            out.addProperty("communication_attachment", str(last, "communication_attachment"));
            out.addProperty("add_date", str(last, "add_date"));
            latest.add(out);
        }
        latest.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
        for (JsonObject out : latest) {
            all.add(out);
        }
        JsonObject results = new JsonObject();
        results.add("alldetails", all);
        JsonObject reply = SchoolServer.ok(all.size() + " communications");
        reply.add("results", results);
        return reply;
    }

    /** The caller's messages of one thread, newest first, now marked read by the caller (CommunicationDetailMain). */
    JsonObject readThread(Request req) {
        String me = str(req.teacher, "teacher_id");
        JsonObject first = server.data().find("communications", "id", req.str("id"));
        if (first == null || !str(first, "reply_id").equals("0")) {
            return SchoolServer.fail("Message not found");
        }
        JsonArray details = new JsonArray();
        for (JsonObject message : thread(req.str("id"), me)) {
            if (!ids(str(message, "viewer")).contains(me)) {
                message.addProperty("viewer", join(str(message, "viewer"), me));
            }
            JsonObject out = message.deepCopy();
            out.remove("archived_by");
            out.addProperty("school_id", str(server.data().school(), "school_id"));
            out.addProperty("branch_id", str(server.data().school(), "branch_id"));
            out.addProperty("sender_id", str(message, "role_id"));
            details.add(out);
        }
        if (details.size() == 0) {
            return SchoolServer.fail("Message not found");
        }
        JsonObject results = new JsonObject();
        results.add("details", details);
        results.add("communictions", first.deepCopy());
        JsonObject reply = SchoolServer.ok("Messages");
        reply.add("results", results);
        return reply;
    }

    /** Hides one message from the caller's threads (StatusResponse). */
    JsonObject archive(Request req) {
        String me = str(req.teacher, "teacher_id");
        JsonObject message = server.data().find("communications", "id", req.str("id"));
        if (message == null || !visible(message, me)) {
            return SchoolServer.fail("Message not found");
        }
        message.addProperty("archived_by", join(str(message, "archived_by"), me));
        return SchoolServer.ok("Message archived");
    }

    /** A new thread from the caller to the chosen people of one kind, with an optional file "reply_doc" (StatusResponse). */
    JsonObject compose(Request req) throws Exception {
        String type = req.str("staff_details");
        List<String> to = ids(req.str("staff_ids"));
        if (req.str("subject").trim().isEmpty() || req.str("message").trim().isEmpty()) {
            return SchoolServer.fail("Please enter a subject and a message");
        }
        if (type.equals("Students") && ids(req.str("section_id")).isEmpty()) {
            return SchoolServer.fail("Please select a section");
        }
        if (to.isEmpty()) {
            return SchoolServer.fail("Please select recipients");
        }
        List<String> names = new ArrayList<>();
        for (String id : to) {
            String name = name(type, id, req.str("section_id"));
            if (name == null) {
                return SchoolServer.fail("Unknown recipient " + id);
            }
            names.add(name);
        }
        JsonObject message = message(req, "0", type, req.str("staff_ids"), String.join(",", names), req.str("subject"));
        if (message == null) {
            return SchoolServer.fail("Only one file can be attached");
        }
        message.addProperty("section_id", req.str("section_id"));
        server.data().list("communications").add(message);
        return SchoolServer.ok("Message sent");
    }

    /**
     * A reply in the thread of message "rid": to that message's receivers when the caller wrote it,
     * else to its sender (StatusResponse).
     */
    JsonObject reply(Request req) throws Exception {
        String me = str(req.teacher, "teacher_id");
        JsonObject original = server.data().find("communications", "id", req.str("rid"));
        if (original == null || !visible(original, me)) {
            return SchoolServer.fail("Message not found");
        }
        if (req.str("message").trim().isEmpty()) {
            return SchoolServer.fail("Please enter a message");
        }
        boolean mine = str(original, "sender").equals("Teaching") && str(original, "role_id").equals(me);
        String type = mine ? str(original, "staff_type") : str(original, "sender");
        String receiverIds = mine ? str(original, "receiverids") : str(original, "role_id");
        String receiverNames = mine ? str(original, "receivername") : str(original, "sendername");
        JsonObject message = message(req, root(original), type, receiverIds, receiverNames, str(original, "subject"));
        if (message == null) {
            return SchoolServer.fail("Only one file can be attached");
        }
        message.addProperty("section_id", str(original, "section_id"));
        server.data().list("communications").add(message);
        return SchoolServer.ok("Reply sent");
    }

    /** Circulars of one list, newest first, with whether the caller starred each (Teacher/StudentCircularResponse). */
    JsonObject circulars(Request req, String list) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.data().list(list)) {
            items.add(e.getAsJsonObject());
        }
        items.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
        JsonArray circulars = new JsonArray();
        for (JsonObject item : items) {
            JsonObject out = item.deepCopy();
            out.remove("starred_by");
            out.addProperty("starred", ids(str(item, "starred_by")).contains(str(req.teacher, "teacher_id")));
            circulars.add(out);
        }
        JsonObject reply = SchoolServer.ok(circulars.size() + " circulars");
        reply.addProperty("base_url", server.baseUrl() + "api/dl/c/");
        reply.add("circulars", circulars);
        return reply;
    }

    /** Marks one circular viewed by the caller (StatusResponse). */
    JsonObject viewCircular(Request req, String list) {
        JsonObject circular = server.data().find(list, "id", req.str("id"));
        if (circular == null) {
            return SchoolServer.fail("Circular not found");
        }
        String me = str(req.teacher, "teacher_id");
        if (!ids(str(circular, "teacher_ids")).contains(me)) {
            circular.addProperty("teacher_ids", join(str(circular, "teacher_ids"), me));
        }
        return SchoolServer.ok("Circular viewed");
    }

    /** Stars (status 1) or unstars (status 0) a teacher_circular or student_circular for the caller (StatusResponse). */
    JsonObject starCircular(Request req) {
        String list = req.str("circular_type").equals("teacher_circular") ? "teacher_circulars"
                : req.str("circular_type").equals("student_circular") ? "student_circulars" : null;
        JsonObject circular = list == null ? null : server.data().find(list, "id", req.str("circular_id"));
        if (circular == null) {
            return SchoolServer.fail("Circular not found");
        }
        String me = str(req.teacher, "teacher_id");
        List<String> starredBy = new ArrayList<>(ids(str(circular, "starred_by")));
        starredBy.remove(me);
        if (req.str("status").equals("1")) {
            starredBy.add(me);
        }
        circular.addProperty("starred_by", String.join(",", starredBy));
        return SchoolServer.ok(req.str("status").equals("1") ? "Circular starred" : "Circular unstarred");
    }

    /** A new message from the caller, its file (if any) published under cm; null when more than one file came. */
    private JsonObject message(Request req, String replyTo, String type, String receiverIds, String receiverNames, String subject) throws Exception {
        if (req.files.size() > 1) {
            return null;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", server.data().nextId("communications", "id"));
        message.addProperty("reply_id", replyTo);
        message.addProperty("sender", "Teaching");
        message.addProperty("role_id", str(req.teacher, "teacher_id"));
        message.addProperty("sendername", fullName(req.teacher));
        message.addProperty("staff_type", type);
        message.addProperty("receiverids", receiverIds);
        message.addProperty("receivername", receiverNames);
        message.addProperty("subject", subject);
        message.addProperty("message", req.str("message"));
        message.addProperty("communication_attachment", req.files.isEmpty() ? "" : server.publish(req.files.get(0), "cm"));
        message.addProperty("add_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.addProperty("viewer", str(req.teacher, "teacher_id"));
        message.addProperty("archived_by", "");
        return message;
    }

    /** The name of a recipient of that kind, or null when there is none (students only in the given sections). */
    private String name(String type, String id, String sectionIds) {
        if (type.equals("Teaching")) {
            JsonObject teacher = server.data().find("teachers", "teacher_id", id);
            return teacher == null ? null : fullName(teacher);
        }
        if (type.equals("Students")) {
            JsonObject student = server.data().find("students", "student_id", id);
            return student == null || !ids(sectionIds).contains(str(student, "section_id")) ? null
                    : str(student, "first_name") + " " + str(student, "last_name");
        }
        JsonObject staff = server.data().find("staff", "staff_id", id);
        return staff == null || !str(staff, "staff_type").equals(type) ? null : str(staff, "name");
    }

    /** The thread's messages the teacher sent or received and has not archived, newest first. */
    private List<JsonObject> thread(String root, String teacherId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.data().list("communications")) {
            JsonObject message = e.getAsJsonObject();
            if (root(message).equals(root) && visible(message, teacherId)) {
                out.add(message);
            }
        }
        out.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")) != 0 ? str(b, "add_date").compareTo(str(a, "add_date"))
                : Integer.parseInt(str(b, "id")) - Integer.parseInt(str(a, "id")));
        return out;
    }

    private static boolean visible(JsonObject message, String teacherId) {
        boolean sent = str(message, "sender").equals("Teaching") && str(message, "role_id").equals(teacherId);
        boolean received = str(message, "staff_type").equals("Teaching") && ids(str(message, "receiverids")).contains(teacherId);
        return (sent || received) && !ids(str(message, "archived_by")).contains(teacherId);
    }

    private static String root(JsonObject message) {
        return str(message, "reply_id").equals("0") ? str(message, "id") : str(message, "reply_id");
    }

    private static String fullName(JsonObject teacher) {
        return str(teacher, "teacher_first_name") + " " + str(teacher, "teacher_last_name");
    }

    private static String join(String csv, String id) {
        return csv.isEmpty() ? id : csv + "," + id;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        for (String id : Arrays.asList(csv.split(","))) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }
}
