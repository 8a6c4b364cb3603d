// The stand-in school server's class attendance, timetable, substitution and my-attendance endpoints.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: student_attendance (one record per class attendance taken; id lists as "1,2",
 * comments/excuse as JSON text keyed by student id), timetable (a teacher's lecture on a day and
 * lecture number), time_slots (per class), substitutions (day_offset 0 = today, -1 = yesterday)
 * and my_attendance (a teacher's own status P/A on the day day_offset from today).
 */
public class AttendanceTimetableHandlers {

    private static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    private static final String[] WEEK = {"sunday", "monday", "tuesday", "wednesday", "thursday"};

    private final SchoolServer server;

    AttendanceTimetableHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersapplication/get_class_subjects", this::classSubjects);
        server.on("Teachersapplication/att_student_list", this::attendanceStudents);
        server.on("Teachersapplication/attendance_submit", this::submitAttendance);
        server.on("Teachersapplication/attendance_submit_update", this::updateAttendance);
        server.on("Teachersapplication/get_attendance_list", this::attendanceList);
        server.on("Teachersapplication/get_absent_student", this::absentStudents);
        server.on("Teacherstimetable/teacher-timetable-new", this::timetable);
        server.on("Teacherstimetable/remove_slot", this::removeSlot);
        server.on("Teacherstimetable/get_time_slote", this::timeSlots);
        server.on("Teacherstimetable/teacher_timetable_submit", this::submitSlot);
        server.on("Teachersapi/my_subject", this::mySubjects);
        server.on("Teachersapi/substitutions_list", this::substitutions);
        server.on("Teachersapi/attendance", this::myAttendance);
    }

    /** The subjects of the class (SubjectListResponse). */
    JsonObject classSubjects(Request req) {
        JsonArray result = new JsonArray();
        for (JsonObject subject : server.data().where("subjects", "class_id", req.str("class_id"))) {
            JsonObject out = new JsonObject();
            out.addProperty("subject_id", str(subject, "subject_id"));
            out.addProperty("subject_title", str(subject, "subject_title"));
            result.add(out);
        }
        JsonObject reply = SchoolServer.ok("Subjects");
        reply.add("result", result);
        return reply;
    }

    /** The students of the sections; with attendance_id, also that record (MainStudent / EditMainStudent). */
    JsonObject attendanceStudents(Request req) {
        JsonObject record = null;
        if (!req.str("attendance_id").isEmpty()) {
            record = server.data().find("student_attendance", "id", req.str("attendance_id"));
            if (record == null) {
                return SchoolServer.fail("Attendance not found");
            }
        }
        JsonArray results = new JsonArray();
        for (String sectionId : list(req.body.get("section_id"))) {
            JsonObject section = server.data().find("sections", "section_id", sectionId);
            JsonObject cls = server.data().find("classes", "class_id", str(section, "section_class_id"));
            for (JsonObject student : server.data().where("students", "section_id", sectionId)) {
                JsonObject out = new JsonObject();
                out.addProperty("student_id", str(student, "student_id"));
                out.addProperty("student_first_name", str(student, "first_name"));
                out.addProperty("student_last_name", str(student, "last_name"));
                out.addProperty("full_name", str(student, "first_name") + " " + str(student, "last_name"));
                out.addProperty("student_roll_no", str(student, "roll_no"));
                out.addProperty("student_register_no", str(student, "admission_no"));
                out.addProperty("student_unique_id", str(student, "admission_no"));
                out.addProperty("student_profile_image", str(student, "photo"));
                out.addProperty("class_title", str(cls, "class_title"));
                out.addProperty("section_title", str(section, "section_title"));
                out.addProperty("on_leave", false);
                results.add(out);
            }
        }
        JsonObject reply = SchoolServer.ok("Students");
        reply.add("results", results);
        reply.addProperty("img_url", server.link("api/dl/s/"));
        reply.addProperty("img_medium_url", server.link("api/dl/s/"));
        reply.addProperty("img_thumb_url", server.link("api/dl/s/"));
        if (record != null) {
            reply.add("attendance", record.deepCopy());
        }
        return reply;
    }

    /** Stores a new attendance record; one per section, subject and date (MainStudent). */
    JsonObject submitAttendance(Request req) {
        String date = isoDate(req.str("attendance_date"));
        List<String> sections = list(req.body.get("section_id"));
        if (date == null || sections.isEmpty() || req.str("subject_id").isEmpty()) {
            return SchoolServer.fail("Date, class and subject are required");
        }
        if (date.compareTo(today()) > 0) {
            return SchoolServer.fail("Attendance can not be taken for a future date");
        }
        for (JsonObject old : server.data().where("student_attendance", "att_date", date)) {
            if (str(old, "section_id").equals(sections.get(0)) && str(old, "subject_id").equals(req.str("subject_id"))) {
                return SchoolServer.fail("Attendance for this subject on this date is already taken");
            }
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", server.data().nextId("student_attendance", "id"));
        record.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        record.addProperty("class_id", req.str("class_id"));
        record.addProperty("section_id", sections.get(0));
        record.addProperty("subject_id", req.str("subject_id"));
        record.addProperty("att_date", date);
        record.addProperty("lecture_time", new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()));
        fill(record, req);
        server.data().list("student_attendance").add(record);
        return SchoolServer.ok("Attendance submitted successfully");
    }

    /** Replaces the lists of the caller's record attendance_id (MainStudent). */
    JsonObject updateAttendance(Request req) {
        JsonObject record = server.data().find("student_attendance", "id", req.str("attendance_id"));
        if (record == null || !str(record, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
            return SchoolServer.fail("Attendance not found");
        }
        fill(record, req);
        record.addProperty("late_students", String.join(",", list(req.body.get("late"))));
        record.addProperty("update_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return SchoolServer.ok("Attendance updated successfully");
    }

    /** The caller's attendance records, newest first, with counts (AttendanceResponse). */
    JsonObject attendanceList(Request req) {
        List<JsonObject> mine = server.data().where("student_attendance", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> (str(b, "att_date") + pad(str(b, "id"))).compareTo(str(a, "att_date") + pad(str(a, "id"))));
        JsonArray result = new JsonArray();
        for (JsonObject record : mine) {
            JsonObject section = server.data().find("sections", "section_id", str(record, "section_id"));
            JsonObject out = new JsonObject();
            out.addProperty("id", str(record, "id"));
            out.addProperty("class_id", str(record, "class_id"));
            out.addProperty("section_id", str(record, "section_id"));
            out.addProperty("subject_id", str(record, "subject_id"));
            out.addProperty("class_title", str(server.data().find("classes", "class_id", str(record, "class_id")), "class_title"));
            out.addProperty("section_name", str(section, "section_title"));
            out.addProperty("subject_full_name", str(server.data().find("subjects", "subject_id", str(record, "subject_id")), "subject_title"));
            out.addProperty("att_date", str(record, "att_date"));
            out.addProperty("lecture_time", str(record, "lecture_time"));
            out.addProperty("total_presents", ids(record, "presents").size());
            out.addProperty("total_absents", absentees(record).size());
            result.add(out);
        }
        if (result.size() == 0) {
            return SchoolServer.fail("No attendance found");
        }
        JsonObject reply = SchoolServer.ok("Attendance list");
        reply.add("result", result);
        return reply;
    }

    /** The absent and on-leave students of record id (ListResponse). */
    JsonObject absentStudents(Request req) {
        JsonObject record = server.data().find("student_attendance", "id", req.str("id"));
        if (record == null) {
            return SchoolServer.fail("Attendance not found");
        }
        JsonArray result = new JsonArray();
        for (String id : absentees(record)) {
            JsonObject student = server.data().find("students", "student_id", id);
            JsonObject out = new JsonObject();
            out.addProperty("student_name", str(student, "first_name") + " " + str(student, "last_name"));
            out.addProperty("roll_no", str(student, "roll_no"));
            out.addProperty("student_image", str(student, "photo"));
            result.add(out);
        }
        JsonObject reply = SchoolServer.ok("Absent students");
        reply.add("result", result);
        return reply;
    }

    /** The caller's week: per day one entry per lecture number with its lectures (MainTimeTableNew). */
    JsonObject timetable(Request req) {
        String teacherId = str(req.teacher, "teacher_id");
        int lectures = 0;
        for (JsonElement e : server.data().list("time_slots")) {
            lectures = Math.max(lectures, Integer.parseInt(str(e.getAsJsonObject(), "lecture_number")));
        }
        JsonObject details = new JsonObject();
        for (String day : WEEK) {
            JsonArray slots = new JsonArray();
            for (int n = 1; n <= lectures; n++) {
                JsonArray data = new JsonArray();
                for (JsonObject slot : server.data().where("timetable", "teacher_id", teacherId)) {
                    if (str(slot, "day").equals(day) && str(slot, "lecture_no").equals(String.valueOf(n))) {
                        data.add(lecture(slot));
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("lecture", String.valueOf(n));
                entry.add("data", data);
                slots.add(entry);
            }
            details.add(day, slots);
        }
        JsonObject reply = SchoolServer.ok("Timetable");
        reply.add("details", details);
        reply.addProperty("total_lecture", String.valueOf(lectures));
        reply.addProperty("edit_timetable", str(req.teacher, "edit_timetable"));
        return reply;
    }

    /** Deletes one of the caller's slots (EditTimetable). */
    JsonObject removeSlot(Request req) {
        JsonObject slot = server.data().find("timetable", "timetable_id", req.str("timetable_id"));
        if (!"1".equals(str(req.teacher, "edit_timetable"))) {
            return SchoolServer.fail("You are not allowed to edit the timetable");
        }
        if (slot == null || !str(slot, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
            return SchoolServer.fail("Timetable slot not found");
        }
        server.data().list("timetable").remove(slot);
        return SchoolServer.ok("Timetable slot removed successfully");
    }

    /** The lecture time slots of the class (Timeslot). */
    JsonObject timeSlots(Request req) {
        JsonArray result = new JsonArray();
        for (JsonObject slot : server.data().where("time_slots", "class_id", req.str("class_id"))) {
            JsonObject out = new JsonObject();
            out.addProperty("id", str(slot, "time_slot_id"));
            out.addProperty("lecture_number", str(slot, "lecture_number"));
            out.addProperty("start_time", str(slot, "start_time"));
            out.addProperty("end_time", str(slot, "end_time"));
            result.add(out);
        }
        if (result.size() == 0) {
            return SchoolServer.fail("No time slots found for this class");
        }
        JsonObject reply = SchoolServer.ok("Time slots");
        reply.add("result", result);
        return reply;
    }

    /**
     * Adds a slot (timetable_id "0") or changes the caller's slot; lecture_number is a time slot id.
     * A section has one lecture per day and lecture number (EditTimetable).
     */
    JsonObject submitSlot(Request req) {
        if (!"1".equals(str(req.teacher, "edit_timetable"))) {
            return SchoolServer.fail("You are not allowed to edit the timetable");
        }
        JsonObject time = server.data().find("time_slots", "time_slot_id", req.str("lecture_number"));
        if (time == null || !str(time, "class_id").equals(req.str("class_id")) || !Arrays.asList(WEEK).contains(req.str("day"))
                || req.str("section_id").isEmpty() || req.str("subject_id").isEmpty()) {
            return SchoolServer.fail("Please select class, section, subject, day and lecture");
        }
        String lectureNo = str(time, "lecture_number");
        JsonObject slot = null;
        if (!req.str("timetable_id").equals("0")) {
            slot = server.data().find("timetable", "timetable_id", req.str("timetable_id"));
            if (slot == null || !str(slot, "teacher_id").equals(str(req.teacher, "teacher_id"))) {
                return SchoolServer.fail("Timetable slot not found");
            }
        }
        for (JsonObject other : server.data().where("timetable", "section_id", req.str("section_id"))) {
            if (other != slot && str(other, "day").equals(req.str("day")) && str(other, "lecture_no").equals(lectureNo)) {
                return SchoolServer.fail("This section already has a lecture at that time");
            }
        }
        if (slot == null) {
            slot = new JsonObject();
            slot.addProperty("timetable_id", server.data().nextId("timetable", "timetable_id"));
            slot.addProperty("teacher_id", str(req.teacher, "teacher_id"));
            server.data().list("timetable").add(slot);
        }
        slot.addProperty("class_id", req.str("class_id"));
        slot.addProperty("section_id", req.str("section_id"));
        slot.addProperty("subject_id", req.str("subject_id"));
        slot.addProperty("day", req.str("day"));
        slot.addProperty("lecture_no", lectureNo);
        slot.addProperty("description", req.str("description"));
        return SchoolServer.ok("Timetable saved successfully");
    }

    /**
     * The caller's classes with its subjects there; sections are all of the class's with
     * all_section "yes", else only those it teaches (ClassListResponse).
     */
    JsonObject mySubjects(Request req) {
        boolean allSections = req.str("all_section").equals("yes");
        List<JsonObject> taught = server.data().where("teacher_subjects", "teacher_id", str(req.teacher, "teacher_id"));
        JsonArray result = new JsonArray();
        for (JsonElement c : server.data().list("classes")) {
            String classId = str(c.getAsJsonObject(), "class_id");
            Set<String> sectionIds = new LinkedHashSet<>();
            Set<String> subjectIds = new LinkedHashSet<>();
            for (JsonObject t : taught) {
                JsonObject subject = server.data().find("subjects", "subject_id", str(t, "subject_id"));
                if (str(subject, "class_id").equals(classId)) {
                    sectionIds.add(str(t, "section_id"));
                    subjectIds.add(str(t, "subject_id"));
                }
            }
            if (subjectIds.isEmpty()) {
                continue;
            }
            JsonArray sections = new JsonArray();
            for (JsonObject section : server.data().where("sections", "section_class_id", classId)) {
                if (allSections || sectionIds.contains(str(section, "section_id"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("section_id", str(section, "section_id"));
                    out.addProperty("section_title", str(section, "section_title"));
                    sections.add(out);
                }
            }
            JsonArray subjects = new JsonArray();
            for (String subjectId : subjectIds) {
                JsonObject out = new JsonObject();
                out.addProperty("subject_id", subjectId);
                out.addProperty("subject_title", str(server.data().find("subjects", "subject_id", subjectId), "subject_title"));
                subjects.add(out);
            }
            JsonObject group = new JsonObject();
            group.addProperty("class_id", classId);
            group.addProperty("class_title", str(c.getAsJsonObject(), "class_title"));
            group.add("sections", sections);
            group.add("subjects", subjects);
            result.add(group);
        }
        JsonObject reply = SchoolServer.ok("My subjects");
        reply.add("result", result);
        return reply;
    }

    /** The caller's substitution lectures of today (TimetableResponse). */
    JsonObject substitutions(Request req) {
        JsonArray results = new JsonArray();
        for (JsonObject sub : server.data().where("substitutions", "teacher_id", str(req.teacher, "teacher_id"))) {
            if (!dayFromToday(sub).equals(today())) {
                continue;
            }
            JsonObject absent = server.data().find("teachers", "teacher_id", str(sub, "leave_teacher_id"));
            JsonObject time = null;
            for (JsonObject t : server.data().where("time_slots", "class_id", str(sub, "class_id"))) {
                if (str(t, "lecture_number").equals(str(sub, "lecture_no"))) {
                    time = t;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("class_id", str(sub, "class_id"));
            out.addProperty("class_title", str(server.data().find("classes", "class_id", str(sub, "class_id")), "class_title"));
            out.addProperty("section_title", str(server.data().find("sections", "section_id", str(sub, "section_id")), "section_title"));
            out.addProperty("subject_full_name", str(server.data().find("subjects", "subject_id", str(sub, "subject_id")), "subject_title"));
            out.addProperty("lecture_no", str(sub, "lecture_no"));
            out.addProperty("start_time", str(time, "start_time"));
            out.addProperty("end_time", str(time, "end_time"));
            out.addProperty("leave_teacher_id", str(sub, "leave_teacher_id"));
            out.addProperty("leave_teacher_name", str(absent, "teacher_first_name") + " " + str(absent, "teacher_last_name"));
            out.addProperty("todays_date", today());
            out.addProperty("day", DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
            results.add(out);
        }
        JsonObject reply = SchoolServer.ok(results.size() == 0 ? "No substitution for today" : "Substitutions");
        reply.add("results", results);
        return reply;
    }

    /** The caller's own days with status P or A (DetailsResponse). */
    JsonObject myAttendance(Request req) {
        JsonArray details = new JsonArray();
        for (JsonObject day : server.data().where("my_attendance", "teacher_id", str(req.teacher, "teacher_id"))) {
            JsonObject out = new JsonObject();
            out.addProperty("date", dayFromToday(day));
            out.addProperty("status", str(day, "status"));
            details.add(out);
        }
        JsonObject reply = SchoolServer.ok("Attendance");
        reply.add("details", details);
        return reply;
    }

    private JsonObject lecture(JsonObject slot) {
        JsonObject subject = server.data().find("subjects", "subject_id", str(slot, "subject_id"));
        JsonObject time = null;
        for (JsonObject t : server.data().where("time_slots", "class_id", str(slot, "class_id"))) {
            if (str(t, "lecture_number").equals(str(slot, "lecture_no"))) {
                time = t;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("timetable_id", str(slot, "timetable_id"));
        out.addProperty("class_id", str(slot, "class_id"));
        out.addProperty("class_title", str(server.data().find("classes", "class_id", str(slot, "class_id")), "class_title"));
        out.addProperty("section_id", str(slot, "section_id"));
        out.addProperty("section_title", str(server.data().find("sections", "section_id", str(slot, "section_id")), "section_title"));
        out.addProperty("subject_id", str(slot, "subject_id"));
        out.addProperty("subject_title", str(subject, "subject_code"));
        out.addProperty("subject_full_name", str(subject, "subject_title"));
        out.addProperty("lecture_no", str(slot, "lecture_no"));
        out.addProperty("timetable_day", str(slot, "day"));
        out.addProperty("timetable_description", str(slot, "description"));
        out.addProperty("timetable_start_time", str(time, "start_time"));
        out.addProperty("timetable_end_time", str(time, "end_time"));
        out.addProperty("teacher_first_name", str(server.data().find("teachers", "teacher_id", str(slot, "teacher_id")), "teacher_first_name"));
        out.addProperty("teacher_last_name", str(server.data().find("teachers", "teacher_id", str(slot, "teacher_id")), "teacher_last_name"));
        return out;
    }

    /** The request's lists into the record's fields. */
    private static void fill(JsonObject record, Request req) {
        record.addProperty("presents", String.join(",", list(req.body.get("present"))));
        record.addProperty("absents", String.join(",", list(req.body.get("absent"))));
        record.addProperty("on_leave_student", String.join(",", list(req.body.get("leave"))));
        record.addProperty("sports_students", String.join(",", list(req.body.get("sports"))));
        record.addProperty("early_leave_students", String.join(",", list(req.body.get("early_leave_students"))));
        record.addProperty("comments", req.body.has("leave_comment") ? req.body.get("leave_comment").toString() : "{}");
        record.addProperty("excuse", req.body.has("excuse") ? req.body.get("excuse").toString() : "{}");
    }

    /** Absent and on-leave student ids of the record, each once. */
    private static Set<String> absentees(JsonObject record) {
        Set<String> out = new LinkedHashSet<>(ids(record, "absents"));
        out.addAll(ids(record, "on_leave_student"));
        return out;
    }

    private static List<String> ids(JsonObject record, String key) {
        List<String> out = new ArrayList<>();
        for (String id : str(record, key).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** A JSON array (or a single value) as strings. */
    private static List<String> list(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsString());
            }
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("[")) {
            return list(JsonParser.parseString(e.getAsString()));
        } else if (!e.getAsString().isEmpty()) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** dd-MMM-yyyy (the app's form) or yyyy-MM-dd as yyyy-MM-dd; null if neither. */
    private static String isoDate(String date) {
        for (String pattern : new String[]{"dd-MMM-yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(date));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The date day_offset days from today, yyyy-MM-dd. */
    private static String dayFromToday(JsonObject entry) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(str(entry, "day_offset")));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String pad(String id) {
        return String.format("%8s", id);
    }
}
