// The stand-in school server's home-screen parts: the alerts list and its read marks, the auto-login
// token of server-defined web pages, and the pages at the base URL (privacy policy, mark register).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.List;
import java.util.UUID;

import static schoolserver.SchoolData.str;

public class HomeHandlers {

    /** Alerts per page of notifications/my-notification. */
    static final int PAGE_SIZE = 5;

    private final SchoolServer server;

    HomeHandlers(SchoolServer server) {
        this.server = server;
        server.on("notifications/my-notification", this::myNotifications);
        server.on("notifications/read_notification", this::readNotification);
        server.on("TeacherAutologin", this::autoLogin);
        server.page("privacy-policy.html", this::privacyPolicy);
        server.page("mark-register", this::markRegister);
    }

    /** One page of the caller's alerts, newest first, with total_page (NotificationResponse). */
    JsonObject myNotifications(Request req) {
        if (!req.str("role").equals("teacher") || !req.str("role_id").equals(str(req.teacher, "teacher_id"))) {
            return SchoolServer.fail("Notifications are only shown to their teacher");
        }
        List<JsonObject> mine = server.data().where("notifications", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        int page = req.str("page").isEmpty() ? 1 : Integer.parseInt(req.str("page"));
        JsonArray notifications = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, mine.size()); i++) {
            JsonObject n = mine.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("id", str(n, "id"));
            item.addProperty("controller", str(n, "controller"));
            item.addProperty("notification", str(n, "notification"));
            item.addProperty("add_date", str(n, "created_at"));
            item.addProperty("module_name", str(n, "module_name"));
            item.addProperty("redirect_url", server.link(str(n, "redirect_url")));
            item.addProperty("is_read", str(n, "is_read").equals("1") ? "1" : "0");
            notifications.add(item);
        }
        JsonObject reply = SchoolServer.ok(notifications.size() == 0 ? "No notifications found" : "Notifications");
        reply.add("notifications", notifications);
        reply.addProperty("total_page", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return reply;
    }

    /** Marks one of the caller's alerts read (StatusResponse). */
    JsonObject readNotification(Request req) {
        JsonObject n = server.data().find("notifications", "id", req.str("id"));
        if (!req.str("action").equals("view") || n == null || !str(n, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
            return SchoolServer.fail("Notification not found");
        }
        n.addProperty("is_read", "1");
        return SchoolServer.ok("Notification marked as read");
    }

    /** A fresh web token for the caller, which the app appends to a page link (ResultResponse). */
    JsonObject autoLogin(Request req) {
        if (!req.str("employee_id").equals(str(req.teacher, "employee_id"))) {
            return SchoolServer.fail("Employee id does not match this login");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        req.teacher.addProperty("web_token", token);
        JsonObject reply = SchoolServer.ok("Auto login");
        reply.addProperty("result", token);
        return reply;
    }

    /** {base}privacy-policy.html: the school's privacy policy. */
    SchoolServer.Page privacyPolicy(String path, Headers headers) {
        String school = str(server.data().school(), "school_name");
        return new SchoolServer.Page(200, "<html><head><title>Privacy Policy</title></head><body><h1>Privacy Policy</h1>"
                + "<p>" + school + " keeps the personal details of its staff, students and parents only to run the school"
                + " and shares them with no one else.</p></body></html>");
    }

    /** {base}mark-register/{web token}: the classes and subjects of the teacher the token was issued to. */
    SchoolServer.Page markRegister(String token, Headers headers) {
        JsonObject teacher = token.isEmpty() ? null : server.data().find("teachers", "web_token", token);
        if (teacher == null) {
            return new SchoolServer.Page(403, "<html><body><h1>Link expired</h1><p>Open the page again from the app.</p></body></html>");
        }
        StringBuilder rows = new StringBuilder();
        for (JsonObject taught : server.data().where("teacher_subjects", "teacher_id", str(teacher, "teacher_id"))) {
            JsonObject section = server.data().find("sections", "section_id", str(taught, "section_id"));
            JsonObject cls = server.data().find("classes", "class_id", str(section, "section_class_id"));
            JsonObject subject = server.data().find("subjects", "subject_id", str(taught, "subject_id"));
            rows.append("<li>").append(str(cls, "class_title")).append(' ').append(str(section, "section_title"))
                    .append(": ").append(str(subject, "subject_title")).append("</li>");
        }
        return new SchoolServer.Page(200, "<html><head><title>Mark Register</title></head><body><h1>Mark Register</h1><p>"
                + str(teacher, "teacher_first_name") + " " + str(teacher, "teacher_last_name") + "</p><ul>" + rows + "</ul></body></html>");
    }
}
