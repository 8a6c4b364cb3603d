// The stand-in school server's exam and class-teacher endpoints: student corner, the mark entry web login and pages,
// final exam status, elective subjects and subject teachers.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static schoolserver.SchoolData.str;

public class ExamsHandlers {

    private static final String[] CORNER_KINDS = {"divided", "que_paper", "answer", "que_pattern"};

    private final SchoolServer server;

    ExamsHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teacherstudentcorner/studentcorner", this::studentCorner);
        server.page("teacher-admin", this::teacherAdmin);
        server.on("exam-status/get-my-students", this::examStudents);
        server.on("exam-status/update-status", this::updateStatus);
        server.on("exam-status/retest-status", this::retestStatus);
        server.on("exam-status/get-subjects", this::examSubjects);
        server.on("exam-status/exam-history", this::examHistory);
        server.on("Teachers_elective/student_list", this::electiveStudents);
        server.on("Teachers_elective/optional_subjects", this::optionalSubjects);
        server.on("Teachers_elective/add_elective", this::addElective);
        server.on("assign-teacher/get-subject-teacher", this::subjectTeachers);
        server.on("assign-teacher/submit-subject-teacher", this::submitSubjectTeacher);
    }

    // ---- student corner ----

    /** Per kind, one group per subject the caller teaches in a section, with its files (AttachmentResponse). */
    JsonObject studentCorner(Request req) {
        SchoolData data = server.data();
        List<JsonObject> taught = data.where("teacher_subjects", "teacher_id", str(req.teacher, "teacher_id"));
        JsonObject results = new JsonObject();
        for (String kind : CORNER_KINDS) {
            JsonArray groups = new JsonArray();
            for (JsonObject t : taught) {
                JsonArray files = new JsonArray();
                for (JsonObject item : data.where("student_corner", "kind", kind)) {
                    if (str(item, "section_id").equals(str(t, "section_id")) && str(item, "subject_id").equals(str(t, "subject_id"))) {
                        JsonObject file = new JsonObject();
                        file.addProperty("id", str(item, "id"));
                        file.addProperty("title", str(item, "title"));
                        file.addProperty("attachment", str(item, "attachment"));
                        file.addProperty("key_attachment", str(item, "key_attachment"));
                        files.add(file);
                    }
                }
                if (files.size() > 0) {
                    JsonObject section = data.find("sections", "section_id", str(t, "section_id"));
                    JsonObject subject = new JsonObject();
                    subject.addProperty("class_title", classTitle(str(section, "section_class_id")));
                    subject.addProperty("subject_full_name", str(data.find("subjects", "subject_id", str(t, "subject_id")), "subject_title"));
                    subject.addProperty("section_title", str(section, "section_title"));
                    JsonObject group = new JsonObject();
                    group.add("subject", subject);
                    group.add("data", files);
                    groups.add(group);
                }
            }
            results.add(kind, groups);
        }
        JsonObject reply = SchoolServer.ok("Student corner");
        reply.add("results", results);
        reply.addProperty("attachment_url", server.link("api/dl/sc/"));
        return reply;
    }

    // ---- mark entry web ----

    /**
     * teacher-admin/auth/mark_entry_login/{web token} (the token TeacherAutologin, in HomeHandlers,
     * gave the teacher) starts a session (cookie) and redirects to teacher-admin/; that page and
     * mark-entry-web/ need the session.
     */
    SchoolServer.Page teacherAdmin(String path, Headers headers) {
        SchoolData data = server.data();
        if (path.startsWith("auth/mark_entry_login/")) {
            String token = path.substring("auth/mark_entry_login/".length());
            JsonObject teacher = token.isEmpty() ? null : data.find("teachers", "web_token", token);
            if (teacher == null) {
                return new SchoolServer.Page(403, html("Mark Entry", "<p>This login link is not valid. Open Mark Entry again from the app.</p>"));
            }
            JsonObject session = new JsonObject();
            session.addProperty("session", UUID.randomUUID().toString().replace("-", ""));
            session.addProperty("teacher_id", str(teacher, "teacher_id"));
            data.list("admin_sessions").add(session);
            return new SchoolServer.Page(302, "")
                    .header("Location", server.baseUrl() + "teacher-admin/")
                    .header("Set-Cookie", "ta_session=" + str(session, "session") + "; Path=/");
        }
        JsonObject teacher = null;
        String cookies = headers.getFirst("Cookie");
        for (String cookie : (cookies == null ? "" : cookies).split(";")) {
            if (cookie.trim().startsWith("ta_session=")) {
                JsonObject session = data.find("admin_sessions", "session", cookie.trim().substring("ta_session=".length()));
                teacher = session == null ? null : data.find("teachers", "teacher_id", str(session, "teacher_id"));
            }
        }
        if (!path.isEmpty() && !path.replaceAll("/$", "").equals("mark-entry-web")) {
            return new SchoolServer.Page(404, html("Teacher Admin", "<p>Page not found.</p>"));
        }
        if (teacher == null) {
            return new SchoolServer.Page(401, html("Teacher Admin", "<p>Please sign in through the teacher app.</p>"));
        }
        String name = str(teacher, "teacher_first_name") + " " + str(teacher, "teacher_last_name");
        if (path.isEmpty()) {
            return new SchoolServer.Page(200, html("Teacher Admin", "<p>" + name + "</p><a href=\"mark-entry-web/\">Mark Entry</a>"));
        }
        StringBuilder rows = new StringBuilder();
        for (JsonObject t : data.where("teacher_subjects", "teacher_id", str(teacher, "teacher_id"))) {
            JsonObject section = data.find("sections", "section_id", str(t, "section_id"));
            rows.append("<li>").append(classTitle(str(section, "section_class_id"))).append(" - ").append(str(section, "section_title"))
                    .append(": ").append(str(data.find("subjects", "subject_id", str(t, "subject_id")), "subject_title")).append("</li>");
        }
        return new SchoolServer.Page(200, html("Mark Entry", "<p>" + name + " (" + str(teacher, "employee_id") + ")</p><ul>" + rows + "</ul>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---- exam status ----

    /** The students of the caller's class-teacher sections with their status of the year (StudentResponse). */
    JsonObject examStudents(Request req) {
        List<JsonObject> sections = server.data().where("sections", "class_teacher_id", str(req.teacher, "teacher_id"));
        if (sections.isEmpty()) {
            return SchoolServer.fail("You are not the class teacher of any section");
        }
        JsonArray results = new JsonArray();
        for (JsonObject section : sections) {
            for (JsonObject student : server.data().where("students", "section_id", str(section, "section_id"))) {
                JsonObject status = statusRecord(str(student, "student_id"), req.str("selected_year"));
                JsonObject record = new JsonObject();
                record.addProperty("student_id", str(student, "student_id"));
                record.addProperty("full_name", fullName(student));
                record.addProperty("student_register_no", str(student, "admission_no"));
                record.addProperty("student_roll_no", str(student, "roll_no"));
                record.addProperty("student_class_id", str(student, "class_id"));
                record.addProperty("student_section_id", str(student, "section_id"));
                record.addProperty("class_title", classTitle(str(student, "class_id")));
                record.addProperty("section_title", str(section, "section_title"));
                if (status != null) {
                    record.addProperty("status", str(status, "status"));
                    record.addProperty("comment", str(status, "comment"));
                }
                results.add(record);
            }
        }
        JsonObject reply = SchoolServer.ok("Students");
        reply.add("results", results);
        return reply;
    }

    /** Pass or Failed for one of the caller's students (StatusResponse). */
    JsonObject updateStatus(Request req) {
        JsonObject student = myStudent(req);
        if (student == null) {
            return SchoolServer.fail("This student is not in your class");
        }
        if (!Arrays.asList("Pass", "Failed").contains(req.str("status"))) {
            return SchoolServer.fail("Unknown exam status");
        }
        setStatus(req, req.str("status"), "", "");
        return SchoolServer.ok(fullName(student) + " marked " + req.str("status"));
    }

    /** Retest with subjects of the student's class, or Withheld with a comment (StatusResponse). */
    JsonObject retestStatus(Request req) {
        JsonObject student = myStudent(req);
        if (student == null) {
            return SchoolServer.fail("This student is not in your class");
        }
        String status = req.str("status");
        if (status.equals("Retest")) {
            List<String> ids = csv(req.str("subjects"));
            if (ids.isEmpty()) {
                return SchoolServer.fail("Please select the retest subjects");
            }
            for (String id : ids) {
                if (!str(server.data().find("subjects", "subject_id", id), "class_id").equals(str(student, "class_id"))) {
                    return SchoolServer.fail("Unknown subject for this class");
                }
            }
            setStatus(req, status, "", String.join(",", ids));
        } else if (status.equals("Withheld")) {
            if (req.str("comment").trim().isEmpty()) {
                return SchoolServer.fail("Please enter the withheld comment");
            }
            setStatus(req, status, req.str("comment"), "");
        } else {
            return SchoolServer.fail("Unknown exam status");
        }
        return SchoolServer.ok(fullName(student) + " marked " + status);
    }

    /** The subjects of the student's class (pojo.subject2.SubjectResponse). */
    JsonObject examSubjects(Request req) {
        JsonObject student = myStudent(req);
        if (student == null) {
            return SchoolServer.fail("This student is not in your class");
        }
        JsonArray results = new JsonArray();
        for (JsonObject subject : server.data().where("subjects", "class_id", str(student, "class_id"))) {
            JsonObject item = new JsonObject();
            item.addProperty("subject_id", str(subject, "subject_id"));
            item.addProperty("subject_full_name", str(subject, "subject_title"));
            results.add(item);
        }
        JsonObject reply = SchoolServer.ok("Subjects");
        reply.add("results", results);
        return reply;
    }

    /** Every status change of the student in the year, newest first (pojo.attendance2.AttendanceResponse). */
    JsonObject examHistory(Request req) {
        if (myStudent(req) == null) {
            return SchoolServer.fail("This student is not in your class");
        }
        JsonArray results = new JsonArray();
        for (JsonObject change : server.data().where("exam_status_history", "student_id", req.str("student_id"))) {
            if (str(change, "year").equals(req.str("selected_year"))) {
                JsonObject row = new JsonObject();
                row.addProperty("status", str(change, "status"));
                row.addProperty("add_date", str(change, "add_date"));
                results.add(row);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = results.size() - 1; i >= 0; i--) {
            newestFirst.add(results.get(i));
        }
        JsonObject reply = SchoolServer.ok("Exam status history");
        reply.add("results", newestFirst);
        return reply;
    }

    /** The request's student if it is in a section the caller is class teacher of (and in the class/section sent). */
    private JsonObject myStudent(Request req) {
        JsonObject student = server.data().find("students", "student_id", req.str("student_id"));
        JsonObject section = student == null ? null : server.data().find("sections", "section_id", str(student, "section_id"));
        if (section == null || !str(section, "class_teacher_id").equals(str(req.teacher, "teacher_id"))
                || (req.body.has("class_id") && !req.str("class_id").equals(str(student, "class_id")))
                || (req.body.has("section_id") && !req.str("section_id").equals(str(student, "section_id")))) {
            return null;
        }
        return student;
    }

    private JsonObject statusRecord(String studentId, String year) {
        for (JsonObject r : server.data().where("exam_status", "student_id", studentId)) {
            if (str(r, "year").equals(year)) {
                return r;
            }
        }
        return null;
    }

    private void setStatus(Request req, String status, String comment, String subjects) {
        SchoolData data = server.data();
        JsonObject record = statusRecord(req.str("student_id"), req.str("selected_year"));
        if (record == null) {
            record = new JsonObject();
            record.addProperty("student_id", req.str("student_id"));
            record.addProperty("year", req.str("selected_year"));
            data.list("exam_status").add(record);
        }
        record.addProperty("status", status);
        record.addProperty("comment", comment);
        record.addProperty("subjects", subjects);
        JsonObject change = record.deepCopy();
        change.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        change.addProperty("add_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.list("exam_status_history").add(change);
    }

    // ---- electives ----

    /** Students of the classes sent (each one the caller is class teacher in), with their electives (StudentListResponse). */
    JsonObject electiveStudents(Request req) {
        List<String> classIds = csv(req.str("class_ids"));
        if (classIds.isEmpty()) {
            return SchoolServer.fail("You are not the class teacher of any class");
        }
        JsonArray results = new JsonArray();
        for (String classId : classIds) {
            if (!isClassTeacherOf(req, classId)) {
                return SchoolServer.fail("You are not the class teacher of " + classTitle(classId));
            }
            for (JsonObject student : server.data().where("students", "class_id", classId)) {
                JsonObject row = new JsonObject();
                row.addProperty("student_id", str(student, "student_id"));
                row.addProperty("full_name", fullName(student));
                row.addProperty("subjects", electiveNames(savedElectives(str(student, "student_id"), "subject_ids")));
                results.add(row);
            }
        }
        JsonObject reply = SchoolServer.ok("Students");
        reply.add("results", results);
        return reply;
    }

    /** The electives of the student's class and the student's saved choice (ElectiveSubjectsMain). */
    JsonObject optionalSubjects(Request req) {
        JsonObject student = server.data().find("students", "student_id", req.str("student_id"));
        if (student == null || !isClassTeacherOf(req, str(student, "class_id"))) {
            return SchoolServer.fail("This student is not in your class");
        }
        JsonArray classSubjects = new JsonArray();
        for (JsonObject subject : server.data().where("elective_subjects", "class_id", str(student, "class_id"))) {
            JsonObject item = new JsonObject();
            item.addProperty("subject_id", str(subject, "subject_id"));
            item.addProperty("subject_title", str(subject, "subject_code"));
            item.addProperty("subject_full_name", str(subject, "subject_title"));
            classSubjects.add(item);
        }
        String selected = savedElectives(req.str("student_id"), "subject_ids");
        JsonObject results = new JsonObject();
        results.add("class_subjects", classSubjects);
        results.addProperty("selected_subjects_ids", selected);
        results.addProperty("exclude_subjects", savedElectives(req.str("student_id"), "exclude_subjects_ids"));
        results.addProperty("subjects", electiveNames(selected));
        JsonObject reply = SchoolServer.ok("Elective subjects");
        reply.add("results", results);
        return reply;
    }

    /** Saves the student's electives and, among them, the excluded ones (StatusResponse). */
    JsonObject addElective(Request req) {
        JsonObject student = server.data().find("students", "student_id", req.str("student_id"));
        if (student == null || !isClassTeacherOf(req, str(student, "class_id"))) {
            return SchoolServer.fail("This student is not in your class");
        }
        List<String> ids = csv(req.str("subject_ids"));
        List<String> excluded = csv(req.str("exclude_subjects_ids"));
        if (ids.isEmpty()) {
            return SchoolServer.fail("Please select at least one elective subject");
        }
        for (String id : ids) {
            if (!str(server.data().find("elective_subjects", "subject_id", id), "class_id").equals(str(student, "class_id"))) {
                return SchoolServer.fail("Unknown elective subject for this class");
            }
        }
        if (!ids.containsAll(excluded)) {
            return SchoolServer.fail("Excluded subjects must be among the chosen electives");
        }
        JsonObject saved = server.data().find("student_electives", "student_id", req.str("student_id"));
        if (saved == null) {
            saved = new JsonObject();
            saved.addProperty("student_id", req.str("student_id"));
            server.data().list("student_electives").add(saved);
        }
        saved.addProperty("subject_ids", String.join(",", ids));
        saved.addProperty("exclude_subjects_ids", String.join(",", excluded));
        return SchoolServer.ok("Elective subjects saved for " + fullName(student));
    }

    private boolean isClassTeacherOf(Request req, String classId) {
        for (JsonObject section : server.data().where("sections", "class_teacher_id", str(req.teacher, "teacher_id"))) {
            if (str(section, "section_class_id").equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private String savedElectives(String studentId, String key) {
        return str(server.data().find("student_electives", "student_id", studentId), key);
    }

    private String electiveNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : csv(ids)) {
            names.add(str(server.data().find("elective_subjects", "subject_id", id), "subject_title"));
        }
        return String.join(", ", names);
    }

    // ---- subject teachers ----

    /** The section's subjects with their primary and secondary teachers, and the school's teachers (SubjectTeacher). */
    JsonObject subjectTeachers(Request req) {
        if (!isClassTeacherOfSection(req)) {
            return SchoolServer.fail("You are not the class teacher of this section");
        }
        SchoolData data = server.data();
        JsonArray subjects = new JsonArray();
        for (JsonObject subject : data.where("subjects", "class_id", req.str("class_id"))) {
            JsonObject item = new JsonObject();
            item.addProperty("subject_id", str(subject, "subject_id"));
            item.addProperty("subject_title", str(subject, "subject_title"));
            item.addProperty("has_practical", "0");
            for (JsonObject t : data.where("teacher_subjects", "section_id", req.str("section_id"))) {
                if (str(t, "subject_id").equals(str(subject, "subject_id"))) {
                    String role = str(t, "role").equals("secondary") ? "secondary_teacher" : "primary_teacher";
                    if (!item.has(role)) {
                        item.add(role, teacher(data.find("teachers", "teacher_id", str(t, "teacher_id"))));
                    }
                }
            }
            subjects.add(item);
        }
        JsonArray teachers = new JsonArray();
        for (JsonObject t : data.where("teachers", "teacher_is_active", "1")) {
            teachers.add(teacher(t));
        }
        JsonObject reply = SchoolServer.ok("Subject teachers");
        reply.add("subjects", subjects);
        reply.add("teachers", teachers);
        return reply;
    }

    /** Sets (or clears, with "" or "0") the primary and secondary teacher of one subject of the section (StatusResponse). */
    JsonObject submitSubjectTeacher(Request req) {
        if (!isClassTeacherOfSection(req)) {
            return SchoolServer.fail("You are not the class teacher of this section");
        }
        SchoolData data = server.data();
        JsonObject subject = data.find("subjects", "subject_id", req.str("subject_id"));
        if (subject == null || !str(subject, "class_id").equals(req.str("class_id"))) {
            return SchoolServer.fail("Unknown subject for this class");
        }
        String primary = req.str("ss_teacher_id").equals("0") ? "" : req.str("ss_teacher_id");
        String secondary = req.str("ss_teacher_id_2").equals("0") ? "" : req.str("ss_teacher_id_2");
        for (String id : new String[]{primary, secondary}) {
            if (!id.isEmpty() && data.find("teachers", "teacher_id", id) == null) {
                return SchoolServer.fail("Unknown teacher");
            }
        }
        if (!primary.isEmpty() && primary.equals(secondary)) {
            return SchoolServer.fail("Primary and secondary teacher should not be the same");
        }
        List<JsonElement> old = new ArrayList<>();
        for (JsonObject t : data.where("teacher_subjects", "section_id", req.str("section_id"))) {
            if (str(t, "subject_id").equals(req.str("subject_id"))) {
                old.add(t);
            }
        }
        for (JsonElement t : old) {
            data.list("teacher_subjects").remove(t);
        }
        String[] ids = {primary, secondary};
        for (int i = 0; i < ids.length; i++) {
            if (!ids[i].isEmpty()) {
                JsonObject t = new JsonObject();
                t.addProperty("teacher_id", ids[i]);
                t.addProperty("section_id", req.str("section_id"));
                t.addProperty("subject_id", req.str("subject_id"));
                if (i == 1) {
                    t.addProperty("role", "secondary");
                }
                data.list("teacher_subjects").add(t);
            }
        }
        return SchoolServer.ok(str(subject, "subject_title") + " teachers saved");
    }

    private boolean isClassTeacherOfSection(Request req) {
        JsonObject section = server.data().find("sections", "section_id", req.str("section_id"));
        return section != null && str(section, "section_class_id").equals(req.str("class_id"))
                && str(section, "class_teacher_id").equals(str(req.teacher, "teacher_id"));
    }

    private static JsonObject teacher(JsonObject t) {
        JsonObject out = new JsonObject();
        out.addProperty("teacher_id", str(t, "teacher_id"));
        out.addProperty("employee_id", str(t, "employee_id"));
        out.addProperty("name", str(t, "teacher_first_name") + " " + str(t, "teacher_last_name"));
        return out;
    }

    // ---- shared ----

    private String classTitle(String classId) {
        return str(server.data().find("classes", "class_id", classId), "class_title");
    }

    private static String fullName(JsonObject student) {
        return str(student, "first_name") + " " + str(student, "last_name");
    }

    private static List<String> csv(String text) {
        List<String> out = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }
}
