// The stand-in school server's endpoints for the teacher's own affairs: leave, profile, library, school events,
// bus tracking, transport payments and help videos.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: leave_types, teacher_leaves (status_code 0 pending, 1 approved, 2 rejected,
 * 3 cancelled), teacher_profiles and designations (profile fields not kept in "teachers"),
 * library_books and library_issues, events (dates given as day_offset from today with "days", or as
 * month_offset from this month with from_day / to_day), teacher_buses (the real and final bus of a
 * teacher's morning and evening trips), bus_locations (each a point of a bus, newest last; a bus with
 * trip_ended stops the app's polling once all its points were sent), transport_payments and
 * transport_dues, help_sections and help_videos.
 */
public class StaffHandlers {

    private static final String[] LEAVE_STATUS = {"Pending", "Approved", "Rejected", "Cancelled"};

    private final SchoolServer server;

    StaffHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teacherleaveapi/teachers_leaves", this::leaves);
        server.on("Teacherleaveapi/list_leave_types", this::leaveTypes);
        server.on("Teacherleaveapi/add_leave_teacher", this::addLeave);
        server.on("Teacherleaveapi/cancellation_leave_teacher", this::cancelLeave);
        server.on("Teachers_profile/get_teachers", this::profile);
        server.on("Profileedit/edits", this::editProfile);
        server.on("teacherapp-library/issued-books", this::issuedBooks);
        server.on("teacherapp-library/search-book", this::searchBook);
        server.on("events-new/get-all-events-new", this::events);
        server.on("bus-tracking/get-last", this::lastBusLocation);
        server.on("teachers-fees/get-transport-payment", this::transportPayment);
        server.on("project-help/tutorials-teacher", this::tutorials);
    }

    // ---- leave ----

    /** The caller's leaves, latest start first (LeaveListResponse). */
    JsonObject leaves(Request req) {
        List<JsonObject> mine = server.data().where("teacher_leaves", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> str(b, "from_date").compareTo(str(a, "from_date")));
        JsonArray leaves = new JsonArray();
        for (JsonObject leave : mine) {
            JsonObject o = new JsonObject();
            o.addProperty("leave_id", str(leave, "leave_id"));
            o.addProperty("type_id", str(leave, "type_id"));
            o.addProperty("title", str(server.data().find("leave_types", "leave_type_id", str(leave, "type_id")), "title"));
            o.addProperty("from_date", str(leave, "from_date"));
            o.addProperty("to_date", str(leave, "to_date"));
            o.addProperty("start_date", appDate(str(leave, "from_date")));
            o.addProperty("end_date", appDate(str(leave, "to_date")));
            o.addProperty("status", LEAVE_STATUS[Integer.parseInt(str(leave, "status_code"))]);
            o.addProperty("status_code", str(leave, "status_code"));
            o.addProperty("comment", str(leave, "comment"));
            o.addProperty("admin_comment", str(leave, "admin_comment"));
            leaves.add(o);
        }
        JsonObject reply = SchoolServer.ok("Leaves");
        reply.add("leaves", leaves);
        return reply;
    }

    /** The school's leave types (LeaveTypeResponse). */
    JsonObject leaveTypes(Request req) {
        JsonObject reply = SchoolServer.ok("Leave types");
        reply.add("result", server.data().list("leave_types").deepCopy());
        return reply;
    }

    /** A new pending leave, from dd-MM-yyyy dates; refused for an unknown type or dates overlapping another leave. */
    JsonObject addLeave(Request req) {
        String from = isoDate(req.str("start_date"), "dd-MM-yyyy");
        String to = isoDate(req.str("end_date"), "dd-MM-yyyy");
        if (server.data().find("leave_types", "leave_type_id", req.str("type_id")) == null) {
            return SchoolServer.fail("Please select a valid leave type");
        }
        if (from == null || to == null || to.compareTo(from) < 0) {
            return SchoolServer.fail("Please select valid leave dates");
        }
        for (JsonObject leave : server.data().where("teacher_leaves", "teacher_id", str(req.teacher, "teacher_id"))) {
            boolean open = str(leave, "status_code").equals("0") || str(leave, "status_code").equals("1");
            if (open && from.compareTo(str(leave, "to_date")) <= 0 && to.compareTo(str(leave, "from_date")) >= 0) {
                return SchoolServer.fail("You already have a leave from " + appDate(str(leave, "from_date")) + " to " + appDate(str(leave, "to_date")));
            }
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("leave_id", server.data().nextId("teacher_leaves", "leave_id"));
        leave.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        leave.addProperty("type_id", req.str("type_id"));
        leave.addProperty("from_date", from);
        leave.addProperty("to_date", to);
        leave.addProperty("status_code", "0");
        leave.addProperty("comment", req.str("comment"));
        leave.addProperty("admin_comment", "");
        server.data().list("teacher_leaves").add(leave);
        return SchoolServer.ok("Leave applied successfully");
    }

    /** Cancels one of the caller's pending leaves, keeping the reason (BasicResponse). */
    JsonObject cancelLeave(Request req) {
        JsonObject leave = server.data().find("teacher_leaves", "leave_id", req.str("leave_id"));
        if (leave == null || !str(leave, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
            return SchoolServer.fail("Leave not found");
        }
        if (!str(leave, "status_code").equals("0")) {
            return SchoolServer.fail("Only a pending leave can be cancelled");
        }
        leave.addProperty("status_code", "3");
        leave.addProperty("admin_comment", req.str("comment"));
        return SchoolServer.ok("Leave cancelled");
    }

    // ---- my profile ----

    /** The caller's profile, contact and e-mail encrypted (TeacherProfile, under "result"). */
    JsonObject profile(Request req) throws Exception {
        JsonObject teacher = req.teacher;
        JsonObject extra = teacherProfile(teacher);
        JsonObject result = new JsonObject();
        result.addProperty("employee_id", str(teacher, "employee_id"));
        result.addProperty("teacher_civil_number", str(teacher, "teacher_civil_number"));
        result.addProperty("teacher_civil_id_expire", str(extra, "teacher_civil_id_expire"));
        result.addProperty("teacher_first_name", str(teacher, "teacher_first_name"));
        result.addProperty("teacher_middle_name", str(extra, "teacher_middle_name"));
        result.addProperty("teacher_last_name", str(teacher, "teacher_last_name"));
        result.addProperty("teacher_gender", str(teacher, "teacher_gender"));
        result.addProperty("teacher_contact", AesHelper.encrypt(str(teacher, "teacher_contact")));
        result.addProperty("teacher_email", AesHelper.encrypt(str(teacher, "teacher_email")));
        result.addProperty("birthdate", str(extra, "birthdate"));
        result.addProperty("joindate", str(extra, "joindate"));
        result.addProperty("qualification", str(extra, "qualification"));
        result.addProperty("designation", str(extra, "designation_id"));
        result.addProperty("teacher_designation", str(server.data().find("designations", "designation_id", str(extra, "designation_id")), "title"));
        result.addProperty("teacher_profile_image", str(teacher, "teacher_profile_image"));
        result.addProperty("route_name", str(server.data().find("bus_routes", "route_id", str(teacher, "teacher_route_id")), "route_name"));
        result.addProperty("bus_title", str(server.data().find("buses", "bus_id", str(teacher, "teacher_bus_id")), "bus_title"));
        result.addProperty("teacher_bus_type", str(teacher, "teacher_bus_type"));
        JsonObject reply = SchoolServer.ok("Profile");
        reply.add("result", result);
        reply.addProperty("profile_url", server.link("api/dl/t/"));
        return reply;
    }

    /** Saves the caller's profile (dates sent as dd-MMM-yyyy) and a new photo if sent (TeacherProfile). */
    JsonObject editProfile(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject teacher = req.teacher;
        String email = AesHelper.decrypt(SchoolData.str(form, "teacher_email"));
        if (SchoolData.str(form, "teacher_civil_number").length() != 12) {
            return SchoolServer.fail("Civil ID must have 12 characters");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return SchoolServer.fail("Invalid e-mail address: " + email);
        }
        for (String key : new String[]{"teacher_civil_number", "teacher_first_name", "teacher_last_name", "teacher_gender"}) {
            teacher.addProperty(key, SchoolData.str(form, key));
        }
        teacher.addProperty("teacher_contact", AesHelper.decrypt(SchoolData.str(form, "teacher_contact")));
        teacher.addProperty("teacher_email", email);
        JsonObject extra = teacherProfile(teacher);
        extra.addProperty("teacher_middle_name", SchoolData.str(form, "teacher_middle_name"));
        extra.addProperty("qualification", SchoolData.str(form, "qualification"));
        extra.addProperty("designation_id", SchoolData.str(form, "designation_id"));
        String[][] dates = {{"teacher_civil_id_expire", "teacher_civil_id_expire"}, {"birthdate", "birthdate"}, {"joindate", "joindate"}};
        for (String[] date : dates) {
            String iso = isoDate(SchoolData.str(form, date[0]), "dd-MMM-yyyy");
            extra.addProperty(date[1], iso == null ? SchoolData.str(form, date[0]) : iso);
        }
        for (Request.Upload upload : req.files) {
            if (upload.field.equals("teacher_profile_image")) {
                teacher.addProperty("teacher_profile_image", server.publish(upload, "t"));
            }
        }
        return SchoolServer.ok("Profile updated successfully");
    }

    // ---- library ----

    /** The books issued to the caller (BookListResponse). */
    JsonObject issuedBooks(Request req) {
        JsonArray books = new JsonArray();
        for (JsonObject issue : server.data().where("library_issues", "teacher_id", str(req.teacher, "teacher_id"))) {
            JsonObject book = server.data().find("library_books", "book_id", str(issue, "book_id"));
            JsonObject o = new JsonObject();
            o.addProperty("title", str(book, "title"));
            o.addProperty("author", str(book, "author"));
            o.addProperty("issue_date", str(issue, "issue_date"));
            o.addProperty("return_date", str(issue, "return_date"));
            o.addProperty("renual_date", str(issue, "renual_date"));
            o.addProperty("status", str(issue, "status"));
            books.add(o);
        }
        JsonObject reply = SchoolServer.ok("Issued books");
        reply.add("books", books);
        return reply;
    }

    /** Catalogue books whose title or author contains the text, with copies on the shelf (ReplyResponse). */
    JsonObject searchBook(Request req) {
        String text = req.str("search_text").trim().toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement e : server.data().list("library_books")) {
            JsonObject book = e.getAsJsonObject();
            if (!text.isEmpty() && (str(book, "title").toLowerCase(Locale.ROOT).contains(text)
                    || str(book, "author").toLowerCase(Locale.ROOT).contains(text))) {
                int out = 0;
                for (JsonObject issue : server.data().where("library_issues", "book_id", str(book, "book_id"))) {
                    out += str(issue, "status").equals("Returned") ? 0 : 1;
                }
                int copies = Integer.parseInt(str(book, "copies"));
                JsonObject o = new JsonObject();
                o.addProperty("title", str(book, "title"));
                o.addProperty("category", str(book, "category"));
                o.addProperty("author", str(book, "author"));
                o.addProperty("available", (copies - out) + " of " + copies + " available");
                results.add(o);
            }
        }
        if (results.size() == 0) {
            return SchoolServer.fail("No book found for \"" + req.str("search_text") + "\"");
        }
        JsonObject reply = SchoolServer.ok("Books");
        reply.add("results", results);
        return reply;
    }

    // ---- events ----

    /** The school's events with their yyyy-MM-dd dates (EventsResponse). */
    JsonObject events(Request req) {
        if (!req.str("action").equals("events")) {
            return SchoolServer.fail("Unknown action");
        }
        JsonArray events = new JsonArray();
        for (JsonElement e : server.data().list("events")) {
            JsonObject event = e.getAsJsonObject();
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();
            if (event.has("day_offset")) {
                from.add(Calendar.DAY_OF_MONTH, event.get("day_offset").getAsInt());
                to.setTime(from.getTime());
                to.add(Calendar.DAY_OF_MONTH, event.get("days").getAsInt() - 1);
            } else {
                for (Calendar c : new Calendar[]{from, to}) {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, event.get("month_offset").getAsInt());
                }
                from.set(Calendar.DAY_OF_MONTH, event.get("from_day").getAsInt());
                to.set(Calendar.DAY_OF_MONTH, event.get("to_day").getAsInt());
            }
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            JsonObject o = new JsonObject();
            o.addProperty("event_title", str(event, "event_title"));
            o.addProperty("event_from_date", iso.format(from.getTime()));
            o.addProperty("event_to_date", iso.format(to.getTime()));
            o.addProperty("description", str(event, "description"));
            o.addProperty("detail", str(event, "detail"));
            o.addProperty("event_attachment", str(event, "event_attachment"));
            events.add(o);
        }
        JsonObject reply = SchoolServer.ok("Events");
        reply.add("events", events);
        return reply;
    }

    // ---- bus tracking ----

    /** TeacherDetails' bus_current: the real and final bus of the teacher's morning and evening trips, or null. */
    static JsonElement busCurrent(SchoolData data, JsonObject teacher) {
        JsonObject current = new JsonObject();
        for (JsonObject trip : data.where("teacher_buses", "teacher_id", str(teacher, "teacher_id"))) {
            JsonObject shift = new JsonObject();
            for (String kind : new String[]{"real", "final"}) {
                JsonObject details = new JsonObject();
                details.addProperty("bus_id", str(trip, kind + "_bus_id"));
                details.addProperty("route_id", str(data.find("buses", "bus_id", str(trip, kind + "_bus_id")), "route_id"));
                JsonObject assignment = new JsonObject();
                assignment.add("details", details);
                shift.add(kind, assignment);
            }
            current.add(str(trip, "shift"), shift);
        }
        return current.size() == 0 ? JsonNull.INSTANCE : current;
    }

    /** The bus's points after last_id (SchoolModel); none newer: no_record, or is_stop once the trip ended. */
    JsonObject lastBusLocation(Request req) {
        JsonObject bus = server.data().find("buses", "bus_id", req.str("bus_id"));
        if (bus == null) {
            return SchoolServer.fail("Bus not found");
        }
        long lastId = req.str("last_id").isEmpty() ? 0 : Long.parseLong(req.str("last_id"));
        JsonArray result = new JsonArray();
        String lastUpdated = "";
        for (JsonObject point : server.data().where("bus_locations", "bus_id", str(bus, "bus_id"))) {
            lastUpdated = str(point, "time");
            if (Long.parseLong(str(point, "id")) > lastId) {
                JsonObject location = new JsonObject();
                location.add("latitude", point.get("latitude"));
                location.add("longitude", point.get("longitude"));
                JsonArray locations = new JsonArray();
                locations.add(location);
                JsonObject latlong = new JsonObject();
                latlong.add("location", locations);
                JsonObject o = new JsonObject();
                o.addProperty("id", str(point, "id"));
                o.addProperty("bus_id", str(bus, "bus_id"));
                o.add("latlong", latlong);
                o.addProperty("date_n_time", str(point, "time"));
                result.add(o);
            }
        }
        boolean ended = bus.has("trip_ended") && bus.get("trip_ended").getAsBoolean();
        JsonObject reply = result.size() > 0 ? SchoolServer.ok("Bus location")
                : SchoolServer.fail(ended ? str(bus, "bus_title") + " has completed its trip" : "No new location");
        reply.add("result", result);
        reply.addProperty("last_updated", lastUpdated);
        reply.addProperty("no_record", lastUpdated.isEmpty());
        reply.addProperty("is_stop", result.size() == 0 && ended);
        reply.addProperty("sec", String.valueOf(server.data().school().get("bus_sec").getAsInt()));
        return reply;
    }

    // ---- transport payments ----

    /** The caller's transport fee receipts and dues (FeeResponse); refused to a teacher without transport. */
    JsonObject transportPayment(Request req) {
        String teacherId = str(req.teacher, "teacher_id");
        if (str(req.teacher, "teacher_route_id").isEmpty()) {
            return SchoolServer.fail("You have not opted for school transport");
        }
        JsonArray paid = new JsonArray();
        for (JsonObject payment : server.data().where("transport_payments", "teacher_id", teacherId)) {
            JsonObject o = payment.deepCopy();
            o.remove("teacher_id");
            paid.add(o);
        }
        JsonArray due = new JsonArray();
        for (JsonObject d : server.data().where("transport_dues", "teacher_id", teacherId)) {
            JsonObject o = d.deepCopy();
            o.remove("teacher_id");
            due.add(o);
        }
        JsonObject dueFees = new JsonObject();
        dueFees.add("details", due);
        JsonObject reply = SchoolServer.ok("Transport payments");
        reply.add("paid_fees", paid);
        reply.add("due_fees", dueFees);
        return reply;
    }

    // ---- help ----

    /** Help sections with their teacher tutorial videos (VideoResponse). */
    JsonObject tutorials(Request req) {
        JsonArray details = new JsonArray();
        for (JsonElement e : server.data().list("help_sections")) {
            JsonObject section = e.getAsJsonObject();
            JsonArray videos = new JsonArray();
            for (JsonObject video : server.data().where("help_videos", "section_id", str(section, "section_id"))) {
                if (str(video, "audience").equals("teacher")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("video_id", str(video, "video_id"));
                    o.addProperty("added_date", str(video, "added_date"));
                    o.addProperty("name", str(video, "name"));
                    o.addProperty("description", str(video, "description"));
                    videos.add(o);
                }
            }
            if (videos.size() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("name", str(section, "name"));
                o.add("videos", videos);
                details.add(o);
            }
        }
        JsonObject reply = SchoolServer.ok("Tutorials");
        reply.add("details", details);
        return reply;
    }

    // ---- helpers ----

    private JsonObject teacherProfile(JsonObject teacher) {
        JsonObject extra = server.data().find("teacher_profiles", "teacher_id", str(teacher, "teacher_id"));
        if (extra == null) {
            extra = new JsonObject();
            extra.addProperty("teacher_id", str(teacher, "teacher_id"));
            server.data().list("teacher_profiles").add(extra);
        }
        return extra;
    }

    /** The date in the given pattern as yyyy-MM-dd, or null if it does not parse. */
    private static String isoDate(String date, String pattern) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            Date parsed = in.parse(date);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
        } catch (ParseException e) {
            return null;
        }
    }

    /** yyyy-MM-dd as the app writes leave dates (dd-MM-yyyy). */
    private static String appDate(String iso) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(iso));
        } catch (ParseException e) {
            return iso;
        }
    }
}
