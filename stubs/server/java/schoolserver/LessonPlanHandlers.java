// The stand-in school server's lesson plan endpoints: a teacher's plans (list, save, detail, history, send to an HOD,
// withdraw, delete, attachments), the lessons to plan, and the HOD's review of the plans sent to them.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: branches (branch_id, branch_name; an HOD of a branch is a teacher with is_hod
 * "1" and that branch_id), lessons, and lesson_plans (id, teacher_id, school_id, branch_id,
 * from_date / to_date yyyy-MM-dd, status, hod_id, subject_ids and section_ids (pairs by index),
 * lesson_ids, assignments, incomplete, days [{meta_id, day, period_date yyyy-MM-dd, period_no,
 * portions, methodology, smart_board, extra_materials}], attachments [{attach_id, attachment}],
 * history [{plan_status, plan_comment, add_date}]). A plan's files are served under api/dl/lp/.
 */
public class LessonPlanHandlers {

    static final String WAITING = "Waiting For Approval";
    private static final List<String> SENDABLE = Arrays.asList("Pending", "Resubmission Requested",
            "Resubmission Requested by HOD", "Resubmission Requested by vice principal",
            "Resubmission Requested by principal", "Withdrawn");
    private static final List<String> REVIEWS = Arrays.asList("Verified by HOD", "Resubmission Requested by HOD");

    private final SchoolServer server;

    LessonPlanHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersapplication/get-lesson-plan", this::plans);
        server.on("Teachersapi/get-lesson", this::lessons);
        server.on("Teachersapplication/add-lesson-plan", this::save);
        server.on("Teachersapplication/single-lesson-plan", this::detail);
        server.on("Teachersapplication/delete_lesson_attachment", this::deleteAttachment);
        server.on("Teachersapplication/lesson_plan_history", this::history);
        server.on("Teachersapplication/lesson_plan_hod", this::branchHods);
        server.on("Teachersapplication/submit_hod", this::sendToHod);
        server.on("Teachersapplication/submit_cancel_form", this::withdraw);
        server.on("Teachersapplication/delete_lesson_plan", this::delete);
        server.on("Teacherlesson_cont/lessonlist", this::hodPlans);
        server.on("Teacherlesson_popup_cont/lessonpopup", this::review);
    }

    /** The caller's plans, newest first (pojo.dayplan.LessonPlanResponse). */
    JsonObject plans(Request req) {
        List<JsonObject> mine = server.data().where("lesson_plans", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
        JsonArray results = new JsonArray();
        for (JsonObject plan : mine) {
            JsonObject out = new JsonObject();
            out.addProperty("id", str(plan, "id"));
            out.addProperty("title", lessonTitles(plan));
            out.addProperty("subject_id", plan.getAsJsonArray("subject_ids").get(0).getAsString());
            out.addProperty("from_date", str(plan, "from_date"));
            out.addProperty("to_date", str(plan, "to_date"));
            out.addProperty("status", str(plan, "status"));
            out.addProperty("school_id", str(plan, "school_id"));
            out.addProperty("branch_id", str(plan, "branch_id"));
            results.add(out);
        }
        JsonObject reply = SchoolServer.ok(results.size() + " lesson plans");
        reply.add("results", results);
        return reply;
    }

    /** The lessons of the given subjects, of the class and section when those are given (LessonResponse). */
    JsonObject lessons(Request req) {
        List<String> subjects = texts(req.body.get("subject_id"));
        JsonArray results = new JsonArray();
        for (JsonElement e : server.data().list("lessons")) {
            JsonObject lesson = e.getAsJsonObject();
            if (subjects.contains(str(lesson, "subject_id")) && given(req.str("class_id"), str(lesson, "class_id"))
                    && given(req.str("section_id"), str(lesson, "section_id"))) {
                JsonObject out = new JsonObject();
                out.addProperty("id", str(lesson, "id"));
                out.addProperty("title", str(lesson, "lesson_title"));
                results.add(out);
            }
        }
        JsonObject reply = SchoolServer.ok(results.size() + " lessons");
        reply.add("results", results);
        return reply;
    }

    /** Creates a plan (lesson_id "0") or updates the caller's plan; new files are added to it (LessonResponse). */
    JsonObject save(Request req) throws Exception {
        SchoolData data = server.data();
        List<String> subjects = texts(req.body.get("subject_id[]"));
        List<String> sections = texts(req.body.get("section_ids[]"));
        List<String> lessons = texts(req.body.get("lesson_ids[]"));
        String from = isoDate(req.str("from_date"));
        String to = isoDate(req.str("to_date"));
        JsonArray meta = req.str("lesson_meta").isEmpty() ? new JsonArray() : JsonParser.parseString(req.str("lesson_meta")).getAsJsonArray();
        if (from.isEmpty() || to.isEmpty()) {
            return SchoolServer.fail("Please select from date and to date");
        }
        if (to.compareTo(from) < 0) {
            return SchoolServer.fail("To date must not be before from date");
        }
        if (subjects.isEmpty() || subjects.size() != sections.size() || lessons.isEmpty()) {
            return SchoolServer.fail("Please select subject and lesson");
        }
        if (meta.size() == 0) {
            return SchoolServer.fail("Please enter day plan");
        }
        String teacherId = str(req.teacher, "teacher_id");
        JsonObject plan;
        if (req.str("lesson_id").isEmpty() || req.str("lesson_id").equals("0")) {
            plan = new JsonObject();
            plan.addProperty("id", data.nextId("lesson_plans", "id"));
            plan.addProperty("teacher_id", teacherId);
            plan.addProperty("school_id", str(req.teacher, "teacher_school_id"));
            plan.addProperty("branch_id", str(req.teacher, "branch_id"));
            plan.addProperty("status", "Pending");
            plan.addProperty("hod_id", "");
            plan.add("attachments", new JsonArray());
            plan.add("history", new JsonArray());
            addHistory(plan, "Pending", "");
            data.list("lesson_plans").add(plan);
        } else {
            plan = ownPlan(req, req.str("lesson_id"));
            if (plan == null) {
                return SchoolServer.fail("Lesson plan not found");
            }
        }
        plan.addProperty("from_date", from);
        plan.addProperty("to_date", to);
        plan.add("subject_ids", array(subjects));
        plan.add("section_ids", array(sections));
        plan.add("lesson_ids", array(lessons));
        plan.addProperty("assignments", req.str("assignments"));
        plan.addProperty("incomplete", req.str("incomplete"));
        JsonArray days = new JsonArray();
        long nextMeta = nextId("days", "meta_id");
        for (JsonElement e : meta) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject day = new JsonObject();
            String metaId = str(entry, "meta_id");
            day.addProperty("meta_id", has(plan.getAsJsonArray("days"), "meta_id", metaId) ? metaId : String.valueOf(nextMeta++));
            day.addProperty("day", str(entry, "day"));
            day.addProperty("period_date", isoDate(str(entry, "period_date")));
            for (String key : new String[]{"period_no", "portions", "methodology", "smart_board", "extra_materials"}) {
                day.addProperty(key, str(entry, key));
            }
            days.add(day);
        }
        plan.add("days", days);
        long nextAttach = nextId("attachments", "attach_id");
        for (Request.Upload upload : req.files) {
            JsonObject file = new JsonObject();
            file.addProperty("attach_id", String.valueOf(nextAttach++));
            file.addProperty("attachment", server.publish(upload, "lp"));
            plan.getAsJsonArray("attachments").add(file);
        }
        return SchoolServer.ok("Lesson plan saved successfully");
    }

    /** One plan of the caller, or one sent to the calling HOD when is_hod is 1 (pojo.lessondetail.LessonPlanResponse). */
    JsonObject detail(Request req) {
        JsonObject plan = ownPlan(req, req.str("lesson_id"));
        if (plan == null && req.str("is_hod").equals("1")) {
            plan = hodPlan(req, req.str("lesson_id"));
        }
        if (plan == null) {
            return SchoolServer.fail("Lesson plan not found");
        }
        SchoolData data = server.data();
        List<String> subjects = new ArrayList<>();
        JsonArray subjectIds = plan.getAsJsonArray("subject_ids");
        for (int i = 0; i < subjectIds.size(); i++) {
            String sectionId = plan.getAsJsonArray("section_ids").get(i).getAsString();
            subjects.add(str(data.find("subjects", "subject_id", subjectIds.get(i).getAsString()), "subject_title")
                    + " (" + classSection(sectionId) + ")");
        }
        JsonArray periods = new JsonArray();
        JsonArray meta = new JsonArray();
        for (JsonElement e : plan.getAsJsonArray("days")) {
            JsonObject period = e.getAsJsonObject().deepCopy();
            period.remove("meta_id");
            period.remove("day");
            periods.add(period);
            meta.add(e.getAsJsonObject().deepCopy());
        }
        JsonObject results = new JsonObject();
        results.addProperty("subjects", String.join(", ", subjects));
        results.addProperty("lessons", lessonTitles(plan));
        results.addProperty("from_date", str(plan, "from_date"));
        results.addProperty("to_date", str(plan, "to_date"));
        results.addProperty("assignments", str(plan, "assignments"));
        results.addProperty("incomplete", str(plan, "incomplete"));
        results.add("subject_ids", subjectIds.deepCopy());
        results.add("section_ids", plan.get("section_ids").deepCopy());
        results.add("lesson_ids", plan.get("lesson_ids").deepCopy());
        results.add("periods", periods);
        results.add("lesson_meta", meta);
        results.add("attachments", plan.get("attachments").deepCopy());
        JsonObject reply = SchoolServer.ok("Lesson plan");
        reply.add("results", results);
        return reply;
    }

    /** Removes a file from one of the caller's plans (pojo.StatusResponse). */
    JsonObject deleteAttachment(Request req) {
        for (JsonObject plan : server.data().where("lesson_plans", "teacher_id", str(req.teacher, "teacher_id"))) {
            JsonArray files = plan.getAsJsonArray("attachments");
            for (int i = 0; i < files.size(); i++) {
                if (str(files.get(i).getAsJsonObject(), "attach_id").equals(req.str("attach_id"))) {
                    files.remove(i);
                    return SchoolServer.ok("Attachment deleted");
                }
            }
        }
        return SchoolServer.fail("Attachment not found");
    }

    /** The plan's status changes, oldest first, for its teacher or its HOD (PlanListResponse). */
    JsonObject history(Request req) {
        JsonObject plan = ownPlan(req, req.str("lesson_plan_id"));
        if (plan == null) {
            plan = hodPlan(req, req.str("lesson_plan_id"));
        }
        if (plan == null) {
            return SchoolServer.fail("Lesson plan not found");
        }
        JsonObject reply = SchoolServer.ok("Lesson plan history");
        reply.add("results", plan.getAsJsonArray("history").deepCopy());
        return reply;
    }

    /** The school's branches, each with its HODs (BranchListResponse). */
    JsonObject branchHods(Request req) {
        JsonArray branches = new JsonArray();
        for (JsonElement e : server.data().list("branches")) {
            JsonObject branch = e.getAsJsonObject();
            JsonArray hods = new JsonArray();
            for (JsonObject teacher : server.data().where("teachers", "branch_id", str(branch, "branch_id"))) {
                if (str(teacher, "is_hod").equals("1")) {
                    JsonObject hod = new JsonObject();
                    hod.addProperty("id", str(teacher, "teacher_id"));
                    hod.addProperty("name", fullName(teacher));
                    hods.add(hod);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", str(branch, "branch_id"));
            out.addProperty("name", str(branch, "branch_name"));
            out.addProperty("title", str(branch, "branch_name"));
            out.add("hod_list", hods);
            branches.add(out);
        }
        JsonObject reply = SchoolServer.ok("Branches");
        reply.add("data", branches);
        return reply;
    }

    /** Sends the caller's plan to an HOD of the chosen branch for approval (pojo.status.StatusResponse). */
    JsonObject sendToHod(Request req) {
        JsonObject plan = ownPlan(req, req.str("lesson_plan_id"));
        if (plan == null) {
            return SchoolServer.fail("Lesson plan not found");
        }
        if (!SENDABLE.contains(str(plan, "status"))) {
            return SchoolServer.fail("This lesson plan is already " + str(plan, "status"));
        }
        JsonObject hod = server.data().find("teachers", "teacher_id", req.str("hod_id"));
        if (server.data().find("branches", "branch_id", req.str("branch_id")) == null) {
            return SchoolServer.fail("Please select branch");
        }
        if (hod == null || !str(hod, "is_hod").equals("1") || !str(hod, "branch_id").equals(req.str("branch_id"))) {
            return SchoolServer.fail("Please select HOD");
        }
        plan.addProperty("status", WAITING);
        plan.addProperty("hod_id", str(hod, "teacher_id"));
        addHistory(plan, WAITING, "Sent to " + fullName(hod));
        return SchoolServer.ok("Lesson plan sent to " + fullName(hod));
    }

    /** Withdraws the caller's plan from its HOD, with the teacher's reason (pojo.status.StatusResponse). */
    JsonObject withdraw(Request req) {
        JsonObject plan = ownPlan(req, req.str("lesson_plan_id"));
        if (plan == null) {
            return SchoolServer.fail("Lesson plan not found");
        }
        if (!str(plan, "status").equals(WAITING)) {
            return SchoolServer.fail("Only a lesson plan waiting for approval can be withdrawn");
        }
        if (req.str("comment").trim().isEmpty()) {
            return SchoolServer.fail("Please enter comment");
        }
        plan.addProperty("status", "Withdrawn");
        addHistory(plan, "Withdrawn", req.str("comment").trim());
        return SchoolServer.ok("Lesson plan withdrawn");
    }

    /** Deletes one of the caller's plans (BaseResponse). */
    JsonObject delete(Request req) {
        JsonObject plan = ownPlan(req, req.str("lesson_id"));
        if (plan == null) {
            return SchoolServer.fail("Lesson plan not found");
        }
        server.data().list("lesson_plans").remove(plan);
        return SchoolServer.ok("Lesson plan deleted");
    }

    /** The plans sent to the calling HOD, newest first (pojo.assignment2.AssignmentResponse). */
    JsonObject hodPlans(Request req) {
        List<JsonObject> sent = server.data().where("lesson_plans", "hod_id", str(req.teacher, "teacher_id"));
        sent.sort((a, b) -> Long.compare(Long.parseLong(str(b, "id")), Long.parseLong(str(a, "id"))));
        JsonArray results = new JsonArray();
        for (JsonObject plan : sent) {
            List<String> sections = new ArrayList<>();
            for (JsonElement id : plan.getAsJsonArray("section_ids")) {
                if (!sections.contains(classSection(id.getAsString()))) {
                    sections.add(classSection(id.getAsString()));
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("id", str(plan, "id"));
            out.addProperty("full_name", fullName(server.data().find("teachers", "teacher_id", str(plan, "teacher_id"))));
            out.addProperty("classsection", String.join(", ", sections) + ": " + lessonTitles(plan));
            out.addProperty("from_date", str(plan, "from_date"));
            out.addProperty("to_date", str(plan, "to_date"));
            out.addProperty("status", str(plan, "status"));
            out.addProperty("subject_id", plan.getAsJsonArray("subject_ids").get(0).getAsString());
            results.add(out);
        }
        JsonObject reply = SchoolServer.ok(results.size() + " lesson plans");
        reply.add("results", results);
        return reply;
    }

    /** The HOD verifies a plan sent to them or asks for it again, with a comment (pojo.status.StatusResponse). */
    JsonObject review(Request req) {
        JsonObject plan = hodPlan(req, req.str("lesson_plan_id"));
        if (plan == null || !str(plan, "status").equals(WAITING)) {
            return SchoolServer.fail("This lesson plan is not waiting for your approval");
        }
        if (!REVIEWS.contains(req.str("plan_status"))) {
            return SchoolServer.fail("Unknown plan status");
        }
        if (req.str("plan_comment").trim().isEmpty()) {
            return SchoolServer.fail("Please enter comment");
        }
        plan.addProperty("status", req.str("plan_status"));
        addHistory(plan, req.str("plan_status"), req.str("plan_comment").trim());
        return SchoolServer.ok(req.str("plan_status").startsWith("Verified") ? "Lesson plan verified" : "Resubmission requested");
    }

    private JsonObject ownPlan(Request req, String id) {
        JsonObject plan = server.data().find("lesson_plans", "id", id);
        return plan != null && str(plan, "teacher_id").equals(str(req.teacher, "teacher_id")) ? plan : null;
    }

    private JsonObject hodPlan(Request req, String id) {
        JsonObject plan = server.data().find("lesson_plans", "id", id);
        return plan != null && str(plan, "hod_id").equals(str(req.teacher, "teacher_id")) ? plan : null;
    }

    private static void addHistory(JsonObject plan, String status, String comment) {
        JsonObject entry = new JsonObject();
        entry.addProperty("plan_status", status);
        entry.addProperty("plan_comment", comment);
        entry.addProperty("add_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        plan.getAsJsonArray("history").add(entry);
    }

    /** The plan's lesson titles, "Fractions, Decimals". */
    private String lessonTitles(JsonObject plan) {
        List<String> titles = new ArrayList<>();
        for (JsonElement id : plan.getAsJsonArray("lesson_ids")) {
            titles.add(str(server.data().find("lessons", "id", id.getAsString()), "lesson_title"));
        }
        return String.join(", ", titles);
    }

    /** "Grade 5 - A" for a section id. */
    private String classSection(String sectionId) {
        JsonObject section = server.data().find("sections", "section_id", sectionId);
        return str(server.data().find("classes", "class_id", str(section, "section_class_id")), "class_title")
                + " - " + str(section, "section_title");
    }

    /** One more than the largest id under key in every plan's list of that name. */
    private long nextId(String list, String key) {
        long max = 0;
        for (JsonElement plan : server.data().list("lesson_plans")) {
            JsonArray items = plan.getAsJsonObject().getAsJsonArray(list);
            for (JsonElement item : items == null ? new JsonArray() : items) {
                max = Math.max(max, Long.parseLong(str(item.getAsJsonObject(), key)));
            }
        }
        return max + 1;
    }

    private static boolean has(JsonArray items, String key, String value) {
        for (JsonElement item : items == null ? new JsonArray() : items) {
            if (str(item.getAsJsonObject(), key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String fullName(JsonObject teacher) {
        return str(teacher, "teacher_first_name") + " " + str(teacher, "teacher_last_name");
    }

    /** A filter value: true when it is not given ("" or "0") or equals the item's. */
    private static boolean given(String filter, String value) {
        return filter.isEmpty() || filter.equals("0") || filter.equals(value);
    }

    /**
     * The values of a field sent as a JSON array or as repeated "x[]" parts. Retrofit writes each
     * String part through the app's Gson converter, so such a value arrives as a JSON string ("\"3\"").
     */
    private static List<String> texts(JsonElement field) {
        List<String> out = new ArrayList<>();
        if (field != null && field.isJsonArray()) {
            for (JsonElement e : field.getAsJsonArray()) {
                String value = e.getAsString();
                out.add(value.startsWith("\"") ? JsonParser.parseString(value).getAsString() : value);
            }
        }
        return out;
    }

    private static JsonArray array(List<String> values) {
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        return out;
    }

    /** A date sent as "02-Sep-2024" (or already "2024-09-02") as yyyy-MM-dd; "" if it does not parse. */
    private static String isoDate(String value) {
        for (String pattern : new String[]{"dd-MMM-yyyy", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(value.trim()));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return "";
    }
}
