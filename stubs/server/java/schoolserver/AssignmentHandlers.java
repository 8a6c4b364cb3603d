// The stand-in school server's assignment endpoints: lessons and students to choose from, assignments (list, create,
// edit, delete, attachments) and the students' submissions (list, accept, reject).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: classes, sections, subjects, students, lessons (id, class_id,
 * section_id, subject_id, lesson_title, teacher_id), assignments (assignment_id, teacher_id,
 * class_id, section_ids "1,2", subject_id, lesson_id, student_ids "1,2", title, description, link,
 * marks, send_type, send_date yyyy-MM-dd, send_time HH:mm:ss, add_date, approved_date, dead_line
 * yyyy-MM-dd, deadline_time HH:mm:ss, attachments [{attach_id, attachment}]) and
 * assignment_replies (reply_id, assignment_id, student_id, status "0" submitted / "1" accepted /
 * "2" resubmit, description, attachment, teacher_comment, history [{status, comment, update_date,
 * updated_by_name, attachment [names]}]). Assignment files are served under api/dl/a/, reply
 * files under api/dl/ar/.
 */
public class AssignmentHandlers {

    private static final String[] STATUS = {"Submitted", "Approved", "Resubmit"};

    private final SchoolServer server;

    AssignmentHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersapi/assignment_students", this::students);
        server.on("Teachersapi/subject-lesson", this::subjectLessons);
        server.on("Teachersapplication/get-lessonplan-subjects", this::taughtSubjects);
        server.on("Teachersapplication/add-lesson", this::addLesson);
        server.on("Teacherassignment/get_teacher_assignment", this::assignments);
        server.on("Teacherassignment/teacher_upload", this::upload);
        server.on("Teacherassignment/teacher_edit_assignment", this::edit);
        server.on("Teacherassignment/delete_assignment", this::delete);
        server.on("Teacherassignment/delete-assignment-attachment", this::deleteAttachment);
        server.on("Teacherassignment/get-assignment-students", this::submissions);
        server.on("Teacherassignment/change-student-assignment-status-new", this::changeStatus);
    }

    /** The students of the class in the given sections ("1,2"), by section and roll number (StudentsResponse). */
    JsonObject students(Request req) {
        List<String> sections = ids(req.str("section_id"));
        if (req.str("class_id").isEmpty() || sections.isEmpty()) {
            return SchoolServer.fail("Please select class and section");
        }
        JsonArray result = new JsonArray();
        for (String sectionId : sections) {
            for (JsonObject student : server.data().where("students", "section_id", sectionId)) {
                if (str(student, "class_id").equals(req.str("class_id"))) {
                    result.add(studentInfo(student));
                }
            }
        }
        JsonObject reply = SchoolServer.ok(result.size() + " students");
        reply.add("result", result);
        return reply;
    }

    /** The lessons of a subject (LessonListResponse). */
    JsonObject subjectLessons(Request req) {
        JsonArray result = new JsonArray();
        for (JsonObject lesson : server.data().where("lessons", "subject_id", req.str("subject_id"))) {
            JsonObject out = new JsonObject();
            out.addProperty("id", str(lesson, "id"));
            out.addProperty("lesson_title", str(lesson, "lesson_title"));
            result.add(out);
        }
        JsonObject reply = SchoolServer.ok("Lessons");
        reply.add("result", result);
        return reply;
    }

    /** Each subject the caller teaches with its class and section, by section (pojo.classes.ClassListResponse). */
    JsonObject taughtSubjects(Request req) {
        SchoolData data = server.data();
        List<JsonObject> taught = data.where("teacher_subjects", "teacher_id", str(req.teacher, "teacher_id"));
        taught.sort((a, b) -> Long.compare(Long.parseLong(str(a, "section_id")), Long.parseLong(str(b, "section_id"))));
        JsonArray result = new JsonArray();
        for (JsonObject t : taught) {
            JsonObject section = data.find("sections", "section_id", str(t, "section_id"));
            JsonObject out = new JsonObject();
            out.addProperty("class_id", str(section, "section_class_id"));
            out.addProperty("section_id", str(section, "section_id"));
            out.addProperty("class_title", str(data.find("classes", "class_id", str(section, "section_class_id")), "class_title"));
            out.addProperty("section_title", str(section, "section_title"));
            out.addProperty("subject_id", str(t, "subject_id"));
            out.addProperty("subject_title", str(data.find("subjects", "subject_id", str(t, "subject_id")), "subject_title"));
            result.add(out);
        }
        JsonObject reply = SchoolServer.ok("Subjects");
        reply.add("result", result);
        return reply;
    }

    /** Adds a lesson to a subject of a class section; a blank or repeated title is refused (LessonResponse). */
    JsonObject addLesson(Request req) {
        String title = req.str("lesson_title").trim();
        if (title.isEmpty() || req.str("subject_id").isEmpty()) {
            return SchoolServer.fail("Please select subject and enter lesson title");
        }
        for (JsonObject lesson : server.data().where("lessons", "subject_id", req.str("subject_id"))) {
            if (str(lesson, "lesson_title").equalsIgnoreCase(title)) {
                return SchoolServer.fail("Lesson already exists");
            }
        }
        JsonObject lesson = new JsonObject();
        lesson.addProperty("id", server.data().nextId("lessons", "id"));
        lesson.addProperty("class_id", req.str("class_id"));
        lesson.addProperty("section_id", req.str("section_id"));
        lesson.addProperty("subject_id", req.str("subject_id"));
        lesson.addProperty("lesson_title", title);
        lesson.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        server.data().list("lessons").add(lesson);
        JsonObject item = new JsonObject();
        item.addProperty("id", str(lesson, "id"));
        item.addProperty("title", title);
        JsonArray results = new JsonArray();
        results.add(item);
        JsonObject reply = SchoolServer.ok("Lesson added successfully");
        reply.add("results", results);
        return reply;
    }

    /** The caller's assignments, newest first (AssignmentListResponse). */
    JsonObject assignments(Request req) {
        List<JsonObject> mine = server.data().where("assignments", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "assignment_id")), Long.parseLong(str(a, "assignment_id"))));
        JsonArray list = new JsonArray();
        for (JsonObject a : mine) {
            list.add(assignment(a));
        }
        JsonObject reply = SchoolServer.ok(mine.isEmpty() ? "No assignments found" : "Assignments");
        reply.add("assignments", list);
        return reply;
    }

    /** Creates an assignment from jscon, with the attachments[] files (StudentsResponse). */
    JsonObject upload(Request req) throws Exception {
        JsonObject form = req.jscon();
        String refusal = check(form);
        if (refusal != null) {
            return SchoolServer.fail(refusal);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject a = new JsonObject();
        a.addProperty("assignment_id", server.data().nextId("assignments", "assignment_id"));
        a.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        a.addProperty("class_id", str(form, "class_id"));
        a.addProperty("send_type", str(form, "send_type"));
        if (str(form, "send_type").equals("Send Later")) {
            a.addProperty("send_date", date(str(form, "send_date"), "dd-MMM-yyyy", "yyyy-MM-dd"));
            a.addProperty("send_time", date(str(form, "send_time"), "hh:mm a", "HH:mm:ss"));
        } else {
            a.addProperty("send_date", now.substring(0, 10));
            a.addProperty("send_time", now.substring(11));
        }
        a.addProperty("add_date", now.substring(0, 10));
        a.addProperty("approved_date", now);
        a.add("attachments", new JsonArray());
        fill(a, form);
        addFiles(a, req);
        server.data().list("assignments").add(a);
        return SchoolServer.ok("Assignment created successfully");
    }

    /**
     * Saves the editable fields of the caller's assignment edit_id and adds the attachments[]
     * files (StudentsResponse).
     */
    JsonObject edit(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject a = mine(req, str(form, "edit_id"));
        if (a == null) {
            return SchoolServer.fail("Assignment not found");
        }
        String refusal = check(form);
        if (refusal != null) {
            return SchoolServer.fail(refusal);
        }
        fill(a, form);
        addFiles(a, req);
        return SchoolServer.ok("Assignment updated successfully");
    }

    /** Deletes the caller's assignment and its submissions (StatusResponse). */
    JsonObject delete(Request req) {
        JsonObject a = mine(req, req.str("assignment_id"));
        if (a == null) {
            return SchoolServer.fail("Assignment not found");
        }
        server.data().list("assignments").remove(a);
        for (JsonObject reply : server.data().where("assignment_replies", "assignment_id", str(a, "assignment_id"))) {
            server.data().list("assignment_replies").remove(reply);
        }
        return SchoolServer.ok("Assignment deleted successfully");
    }

    /** Removes one attachment of the caller's assignment (StatusResponse). */
    JsonObject deleteAttachment(Request req) {
        JsonObject a = mine(req, req.str("assignment_id"));
        JsonArray files = a == null ? new JsonArray() : a.getAsJsonArray("attachments");
        for (JsonElement e : files) {
            if (str(e.getAsJsonObject(), "attach_id").equals(req.str("attachment_id"))) {
                files.remove(e);
                return SchoolServer.ok("Attachment deleted successfully");
            }
        }
        return SchoolServer.fail("Attachment not found");
    }

    /**
     * The students of the caller's assignment who replied (submitted) and who did not (remaining),
     * and the assignment's class sections to filter by (AssignmentStatusResponse).
     */
    JsonObject submissions(Request req) {
        SchoolData data = server.data();
        JsonObject a = mine(req, req.str("assignment_id"));
        if (a == null) {
            return SchoolServer.fail("Assignment not found");
        }
        JsonArray submitted = new JsonArray();
        JsonArray remaining = new JsonArray();
        for (String studentId : ids(str(a, "student_ids"))) {
            JsonObject student = data.find("students", "student_id", studentId);
            if (student == null) {
                continue;
            }
            JsonObject reply = null;
            for (JsonObject r : data.where("assignment_replies", "assignment_id", str(a, "assignment_id"))) {
                if (str(r, "student_id").equals(studentId)) {
                    reply = r;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("student_id", studentId);
            out.addProperty("student_register_no", str(student, "admission_no"));
            out.addProperty("student_roll_no", str(student, "roll_no"));
            out.addProperty("student_section_id", str(student, "section_id"));
            out.addProperty("name", str(student, "first_name") + " " + str(student, "last_name"));
            out.addProperty("assignment_id", str(a, "assignment_id"));
            out.addProperty("assignment_title", str(a, "title"));
            out.addProperty("assignment_status", reply == null ? "Pending" : STATUS[Integer.parseInt(str(reply, "status"))]);
            out.addProperty("reply_id", str(reply, "reply_id"));
            out.addProperty("description", str(reply, "description"));
            out.addProperty("attechment", str(reply, "attachment"));
            out.addProperty("teacher_comment", str(reply, "teacher_comment"));
            JsonArray history = new JsonArray();
            if (reply != null) {
                for (JsonElement e : reply.getAsJsonArray("history")) {
                    JsonObject h = e.getAsJsonObject().deepCopy();
                    h.addProperty("attachment", h.get("attachment").toString());
                    history.add(h);
                }
            }
            out.add("history", history);
            (reply == null ? remaining : submitted).add(out);
        }
        JsonArray classes = new JsonArray();
        for (String sectionId : ids(str(a, "section_ids"))) {
            JsonObject section = data.find("sections", "section_id", sectionId);
            JsonObject option = new JsonObject();
            option.addProperty("label", str(data.find("classes", "class_id", str(section, "section_class_id")), "class_title") + " - " + str(section, "section_title"));
            option.addProperty("section_id", sectionId);
            classes.add(option);
        }
        JsonObject reply = SchoolServer.ok("Assignment students");
        reply.add("submitted", submitted);
        reply.add("remaining", remaining);
        reply.add("classes", classes);
        return reply;
    }

    /**
     * Accepts ("1") or sends back ("2") a student's reply to the caller's assignment, with the
     * teacher's comment and the assignment[] files, as a new history entry (StatusResponse).
     */
    JsonObject changeStatus(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject a = mine(req, str(form, "assignment_id"));
        JsonObject reply = server.data().find("assignment_replies", "reply_id", str(form, "reply_id"));
        if (a == null || reply == null || !str(reply, "assignment_id").equals(str(a, "assignment_id"))
                || !str(reply, "student_id").equals(str(form, "student_id"))) {
            return SchoolServer.fail("The student has not submitted this assignment yet");
        }
        String status = str(form, "status");
        if (!status.equals("1") && !status.equals("2")) {
            return SchoolServer.fail("Please select status");
        }
        if (str(form, "teacher_comment").trim().isEmpty()) {
            return SchoolServer.fail("Please enter description");
        }
        JsonArray files = new JsonArray();
        for (Request.Upload upload : req.files) {
            files.add(server.publish(upload, "ar"));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("status", status);
        entry.addProperty("comment", str(form, "teacher_comment"));
        entry.addProperty("update_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        entry.addProperty("updated_by_name", str(form, "teacher_name"));
        entry.add("attachment", files);
        reply.getAsJsonArray("history").add(entry);
        reply.addProperty("status", status);
        reply.addProperty("teacher_comment", str(form, "teacher_comment"));
        return SchoolServer.ok(status.equals("1") ? "Assignment accepted" : "Assignment sent back for resubmission");
    }

    /** The caller's assignment with that id, or null. */
    private JsonObject mine(Request req, String assignmentId) {
        JsonObject a = server.data().find("assignments", "assignment_id", assignmentId);
        return a != null && str(a, "teacher_id").equals(str(req.teacher, "teacher_id")) ? a : null;
    }

    /** Why a create or edit form is refused, or null. */
    private String check(JsonObject form) {
        if (str(form, "title").trim().isEmpty()) {
            return "Please enter title";
        }
        if (str(form, "class_id").isEmpty() || ids(str(form, "section_id")).isEmpty() || str(form, "subject_id").isEmpty()) {
            return "Please select class, section and subject";
        }
        if (ids(str(form, "student_ids")).isEmpty()) {
            return "Please select at least one student";
        }
        if (date(str(form, "dead_line"), "dd-MMM-yyyy", "yyyy-MM-dd").isEmpty()) {
            return "Please select deadline";
        }
        return null;
    }

    /** Copies the form's editable fields into the stored assignment. */
    private void fill(JsonObject a, JsonObject form) {
        a.addProperty("section_ids", String.join(",", ids(str(form, "section_id"))));
        a.addProperty("subject_id", str(form, "subject_id"));
        a.addProperty("lesson_id", str(form, "lesson_id"));
        a.addProperty("student_ids", String.join(",", ids(str(form, "student_ids"))));
        a.addProperty("title", str(form, "title").trim());
        a.addProperty("description", str(form, "description"));
        a.addProperty("link", str(form, "link"));
        a.addProperty("marks", str(form, "marks"));
        a.addProperty("dead_line", date(str(form, "dead_line"), "dd-MMM-yyyy", "yyyy-MM-dd"));
        a.addProperty("deadline_time", date(str(form, "deadline_time"), "hh:mm a", "HH:mm:ss"));
    }

    /** Publishes the attachments[] files under api/dl/a/ and adds them to the assignment. */
    private void addFiles(JsonObject a, Request req) throws Exception {
        for (Request.Upload upload : req.files) {
            long max = 0;
            for (JsonElement e : server.data().list("assignments")) {
                for (JsonElement f : e.getAsJsonObject().getAsJsonArray("attachments")) {
                    max = Math.max(max, Long.parseLong(str(f.getAsJsonObject(), "attach_id")));
                }
            }
            JsonObject file = new JsonObject();
            file.addProperty("attach_id", String.valueOf(max + 1));
            file.addProperty("attachment", server.publish(upload, "a"));
            a.getAsJsonArray("attachments").add(file);
        }
    }

    /** An assignment as the app's pojo Assignment reads it. */
    private JsonObject assignment(JsonObject a) {
        SchoolData data = server.data();
        List<String> titles = new ArrayList<>();
        for (String sectionId : ids(str(a, "section_ids"))) {
            titles.add(str(data.find("sections", "section_id", sectionId), "section_title"));
        }
        JsonArray files = a.getAsJsonArray("attachments");
        JsonObject out = new JsonObject();
        out.addProperty("assignment_id", str(a, "assignment_id"));
        out.addProperty("student_ids", str(a, "student_ids"));
        out.addProperty("assignment_send_type", str(a, "send_type"));
        out.addProperty("assignment_send_date", date(str(a, "send_date"), "yyyy-MM-dd", "MMM-dd,yyyy"));
        out.addProperty("assignment_send_time", str(a, "send_time"));
        out.addProperty("lesson_title", str(data.find("lessons", "id", str(a, "lesson_id")), "lesson_title"));
        out.addProperty("assignment_lesson_id", str(a, "lesson_id"));
        out.addProperty("approved_date", str(a, "approved_date"));
        out.addProperty("assignment_lesson_marks", str(a, "marks"));
        out.addProperty("assignment_class_id", str(a, "class_id"));
        out.addProperty("assignment_section_id", str(a, "section_ids"));
        out.addProperty("assignment_subject_id", str(a, "subject_id"));
        out.addProperty("assignment_title", str(a, "title"));
        out.addProperty("assignment_description", str(a, "description"));
        out.addProperty("assignment_attachment", files.size() == 0 ? "" : str(files.get(0).getAsJsonObject(), "attachment"));
        out.addProperty("assignment_link", str(a, "link"));
        out.add("attachment_arr", files.deepCopy());
        out.addProperty("assignment_dead_line", date(str(a, "dead_line"), "yyyy-MM-dd", "MMM-dd,yyyy"));
        out.addProperty("assignment_deadline_time", str(a, "deadline_time"));
        out.addProperty("assignment_add_date", date(str(a, "add_date"), "yyyy-MM-dd", "MMM-dd,yyyy"));
        out.addProperty("subject_title", str(data.find("subjects", "subject_id", str(a, "subject_id")), "subject_title"));
        out.addProperty("class_title", str(data.find("classes", "class_id", str(a, "class_id")), "class_title"));
        out.addProperty("section_title", String.join(", ", titles));
        return out;
    }

    private JsonObject studentInfo(JsonObject student) {
        JsonObject section = server.data().find("sections", "section_id", str(student, "section_id"));
        String name = str(student, "first_name") + " " + str(student, "last_name");
        JsonObject out = new JsonObject();
        out.addProperty("student_id", str(student, "student_id"));
        out.addProperty("student_register_no", str(student, "admission_no"));
        out.addProperty("student_roll_no", str(student, "roll_no"));
        out.addProperty("full_name", name);
        out.addProperty("student_fullname", name);
        out.addProperty("class_title", str(server.data().find("classes", "class_id", str(student, "class_id")), "class_title"));
        out.addProperty("section_title", str(section, "section_title"));
        out.addProperty("student_profile_image", str(student, "photo"));
        return out;
    }

    /** The non-blank ids of a comma-separated list. */
    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String id : Arrays.asList(list.split(","))) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** The date re-written from one pattern to another (English month names); "" if it does not parse. */
    private static String date(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(value));
        } catch (ParseException e) {
            return "";
        }
    }
}
