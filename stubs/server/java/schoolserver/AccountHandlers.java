// The stand-in school server's start/session endpoints: module settings, login, forgot password, profile, dashboard, logout.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static schoolserver.SchoolData.str;

public class AccountHandlers {

    private final SchoolServer server;

    AccountHandlers(SchoolServer server) {
        this.server = server;
        server.on("teacher_mobile_module_settings", this::moduleSettings);
        server.on("Teacherslogin/teacherlogin", this::login);
        server.on("Teacherslogin/teacher_forgot_password", this::forgotPassword);
        server.on("Teacherslogin/my_profile", this::myProfile);
        server.on("Teachersapi/dashboard", this::dashboard);
        server.on("Teacherslogin/logout", this::logout);
    }

    /** Modules in seed order, with the privacy policy page (DashboardResponse). */
    JsonObject moduleSettings(Request req) {
        JsonObject reply = SchoolServer.ok("Module settings");
        reply.add("result", server.data().list("modules").deepCopy());
        reply.addProperty("privacy_policy_page", server.link(str(server.data().school(), "privacy_policy_page")));
        return reply;
    }

    /** Checks school unique id, username and password; issues a token (TeacherDetails). */
    JsonObject login(Request req) {
        JsonObject teacher = server.data().find("teachers", "teacher_username", req.str("username"));
        if (!req.str("unique_id").equalsIgnoreCase(str(server.data().school(), "unique_id"))) {
            return SchoolServer.fail("Invalid school unique id");
        }
        if (teacher == null || !str(teacher, "teacher_password").equals(req.str("password"))) {
            return SchoolServer.fail("Invalid username or password");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        teacher.addProperty("teacher_last_login", now);
        teacher.addProperty("last_login", now);
        teacher.addProperty("device_token", req.str("token"));
        teacher.addProperty("device_type", req.str("type"));
        return profile(teacher, server.issueToken(str(teacher, "teacher_id")), "Login successful");
    }

    /** A known username or e-mail gets a (pretend) reset link (FlagResponse). */
    JsonObject forgotPassword(Request req) {
        String login = req.str("login").trim();
        JsonObject teacher = server.data().find("teachers", "teacher_username", login);
        for (JsonElement e : server.data().list("teachers")) {
            if (str(e.getAsJsonObject(), "teacher_email").equalsIgnoreCase(login)) {
                teacher = e.getAsJsonObject();
            }
        }
        if (login.isEmpty() || teacher == null) {
            return SchoolServer.fail("No teacher found with this login");
        }
        String email = str(teacher, "teacher_email");
        return SchoolServer.ok("Password reset link sent to " + email.charAt(0) + "***" + email.substring(email.indexOf('@')));
    }

    /** The caller's profile, with the token it called with (TeacherDetails). */
    JsonObject myProfile(Request req) {
        return profile(req.teacher, req.token, "Profile details");
    }

    /** The caller's alerts, newest first, and whether it may edit its timetable (AlertResponse). */
    JsonObject dashboard(Request req) {
        List<JsonObject> mine = server.data().where("notifications", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonArray notifications = new JsonArray();
        for (JsonObject n : mine.subList(0, Math.min(10, mine.size()))) {
            JsonObject alert = new JsonObject();
            alert.addProperty("controller", str(n, "controller"));
            alert.addProperty("notification", str(n, "notification"));
            alert.addProperty("redirect_url", server.link(str(n, "redirect_url")));
            alert.addProperty("module_name", str(n, "module_name"));
            notifications.add(alert);
        }
        JsonObject reply = SchoolServer.ok("Dashboard");
        reply.add("notifications", notifications);
        reply.addProperty("edit_timetable", str(req.teacher, "edit_timetable"));
        return reply;
    }

    /** Ends the caller's token (BasicResponse). */
    JsonObject logout(Request req) {
        server.endToken(req.token);
        req.teacher.addProperty("device_token", "");
        return SchoolServer.ok("Logged out successfully");
    }

    /** TeacherDetails: details (pojo Details) plus the teacher's sections and the school's settings. */
    private JsonObject profile(JsonObject teacher, String token, String message) {
        SchoolData data = server.data();
        JsonObject school = data.school();
        String teacherId = str(teacher, "teacher_id");

        JsonObject details = teacher.deepCopy();
        details.remove("department");
        details.remove("edit_timetable");
        details.addProperty("teacher_password", sha256(str(teacher, "teacher_password")));
        details.addProperty("full_name", str(teacher, "teacher_first_name") + " " + str(teacher, "teacher_last_name"));
        details.addProperty("tea_token", token);

        JsonArray classTeacher = new JsonArray();
        for (JsonObject section : data.where("sections", "class_teacher_id", teacherId)) {
            classTeacher.add(classSection(section, true));
        }
        JsonArray lectureSections = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject taught : data.where("teacher_subjects", "teacher_id", teacherId)) {
            JsonObject section = data.find("sections", "section_id", str(taught, "section_id"));
            if (!seen.contains(str(section, "section_id")) && !str(section, "class_teacher_id").equals(teacherId)) {
                seen.add(str(section, "section_id"));
                lectureSections.add(classSection(section, false));
            }
        }
        JsonArray pages = new JsonArray();
        for (JsonElement e : data.list("dynamic_pages")) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            if (!page.has("auto_login")) { // an auto-login page keeps its relative link: the app adds a TeacherAutologin token
                page.addProperty("link", server.link(str(page, "link")));
            }
            pages.add(page);
        }

        JsonObject reply = SchoolServer.ok(message);
        reply.add("details", details);
        reply.add("class_teacher", classTeacher);
        reply.add("lecture_sections", lectureSections);
        if (classTeacher.size() > 0) {
            reply.add("my_class", classTeacher.get(0));
        }
        reply.addProperty("dep_name", str(school, "branch_name"));
        reply.addProperty("branch_id", str(teacher, "branch_id"));
        reply.add("bus_sec", school.get("bus_sec"));
        reply.add("bus_current", StaffHandlers.busCurrent(data, teacher));
        reply.add("morning_middle_time", school.get("morning_middle_time"));
        reply.add("evening_middle_time", school.get("evening_middle_time"));
        reply.add("dynamic_pages", pages);
        return reply;
    }

    private JsonObject classSection(JsonObject section, boolean studentEdit) {
        JsonObject cls = server.data().find("classes", "class_id", str(section, "section_class_id"));
        JsonObject out = new JsonObject();
        out.addProperty("section_id", str(section, "section_id"));
        out.addProperty("section_title", str(section, "section_title"));
        out.addProperty("class_title", str(cls, "class_title"));
        out.addProperty("section_class_id", str(section, "section_class_id"));
        out.addProperty("student_edit", studentEdit);
        return out;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
