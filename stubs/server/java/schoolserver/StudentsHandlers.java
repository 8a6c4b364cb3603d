// The stand-in school server's student endpoints: class student lists and a student's record (profile, transport,
// parents, contact, certificates).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static schoolserver.SchoolData.str;

/**
 * A student's record is its "students" entry (names, roll number, gender, birth date, photo, parents'
 * names and contact) plus its "student_records" entry holding the other StudentData fields, both
 * kept in plain text. Contact, e-mail, occupation and address fields go out encrypted with AesHelper
 * and come in encrypted. Only the class teacher of the student's section may change the record.
 */
public class StudentsHandlers {

    /** StudentData key -> key of the same value in the "students" entry. */
    private static final String[][] STUDENT_KEYS = {
            {"student_first_name", "first_name"}, {"student_last_name", "last_name"}, {"student_roll_no", "roll_no"},
            {"student_gender", "gender"}, {"student_bdate", "dob"}, {"student_profile_image", "photo"},
            {"parent_contact", "parent_contact"}, {"parent_email", "parent_email"}};
    private static final String[] PROFILE_KEYS = {"student_civil_number", "civil_expire", "student_first_name",
            "student_middle_name", "student_last_name", "student_gender", "student_bdate", "student_join_date",
            "student_roll_no", "blood_group", "physically_handicapped", "caste", "passing_month", "passing_year",
            "student_religion"};
    private static final String[] PARENT_KEYS = {"civil_number", "civil_expire", "first_name", "middle_name",
            "last_name", "nationality", "contact", "email", "occupation", "profile_image"};
    private static final String[] ENCRYPTED_KEYS = {"parent_contact", "parent_email", "parent_occupation",
            "mother_contact", "mother_email", "mother_occupation", "address", "contact_address", "permanent_address",
            "emergency_contact_name", "emergency_contact"};
    private static final String[] TRANSPORT_KEYS = {"student_bus_type", "student_route_id", "student_bus_id",
            "route_distance", "pickup_point"};
    private static final String[] DATE_KEYS = {"student_bdate", "student_join_date", "civil_expire",
            "parent_civil_expire", "mother_civil_expire"};

    private final SchoolServer server;

    StudentsHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersapplication/get_class_students", this::classStudents);
        server.on("Teacherstudentprofile/student_edit", this::studentEdit);
        server.on("Teacherstudentprofile/student_update", this::studentUpdate);
        server.on("Teacherstudentprofile/bus_route", this::busRoutes);
        server.on("Teacherstudentprofile/student_bus", this::routeBuses);
        server.on("Teacherstudentprofile/parent_update", this::parentUpdate);
        server.on("Teacherstudentprofile/contact_update", this::contactUpdate);
        server.on("Teacherstudentprofile/student_certificates", this::certificates);
        server.on("Teacherstudentprofile/certificate_update", this::certificateUpdate);
    }

    // ---- class students ----

    /** The students of a section the caller teaches (StudentsResponse, under "result"). */
    JsonObject classStudents(Request req) {
        JsonObject section = server.data().find("sections", "section_id", req.str("section_id"));
        if (section == null || !teaches(req.teacher, section)) {
            return SchoolServer.fail("You are not assigned to this class section");
        }
        String classTitle = str(server.data().find("classes", "class_id", str(section, "section_class_id")), "class_title");
        JsonArray students = new JsonArray();
        for (JsonObject s : server.data().where("students", "section_id", str(section, "section_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("student_id", str(s, "student_id"));
            o.addProperty("student_register_no", str(s, "admission_no"));
            o.addProperty("student_roll_no", str(s, "roll_no"));
            o.addProperty("full_name", fullName(s));
            o.addProperty("student_fullname", fullName(s));
            o.addProperty("class_title", classTitle);
            o.addProperty("section_title", str(section, "section_title"));
            // The list's adapter is given no image base URL, so the photo goes out as a full link.
            o.addProperty("student_profile_image", server.link("api/dl/s/" + str(s, "photo")));
            students.add(o);
        }
        JsonObject reply = SchoolServer.ok("Students");
        reply.add("result", students);
        return reply;
    }

    // ---- a student's record ----

    /** The whole record of one student of the caller's sections (StudentDetail, under "results"). */
    JsonObject studentEdit(Request req) throws Exception {
        JsonObject student = server.data().find("students", "student_id", req.str("student_id"));
        JsonObject section = student == null ? null : server.data().find("sections", "section_id", str(student, "section_id"));
        if (section == null || !teaches(req.teacher, section)) {
            return SchoolServer.fail("Student not found in your classes");
        }
        JsonObject record = record(student);
        JsonObject results = new JsonObject();
        results.addProperty("student_id", str(student, "student_id"));
        for (String key : PROFILE_KEYS) {
            results.addProperty(key, value(student, record, key));
        }
        results.addProperty("full_name", String.join(" ", value(student, record, "student_first_name"),
                value(student, record, "student_middle_name"), value(student, record, "student_last_name")).replaceAll(" +", " ").trim());
        results.addProperty("student_profile_image", value(student, record, "student_profile_image"));
        for (String parent : new String[]{"parent_", "mother_"}) {
            for (String key : PARENT_KEYS) {
                results.addProperty(parent + key, value(student, record, parent + key));
            }
        }
        for (String key : new String[]{"address", "contact_address", "permanent_address", "emergency_contact_name", "emergency_contact"}) {
            results.addProperty(key, value(student, record, key));
        }
        for (String key : TRANSPORT_KEYS) {
            results.addProperty(key, value(student, record, key));
        }
        for (String key : ENCRYPTED_KEYS) {
            results.addProperty(key, AesHelper.encrypt(str(results, key)));
        }
        JsonObject reply = SchoolServer.ok("Student details");
        reply.add("results", results);
        return reply;
    }

    /** Saves the profile tab and, if sent, the new photo (StatusResponse). */
    JsonObject studentUpdate(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject student = editable(req, form);
        if (student == null) {
            return SchoolServer.fail("You are not allowed to edit this student's record");
        }
        if (SchoolData.str(form, "student_first_name").trim().isEmpty()) {
            return SchoolServer.fail("Student first name is required");
        }
        if (!SchoolData.str(form, "student_roll_no").matches("[0-9]+")) {
            return SchoolServer.fail("Roll number must be a number");
        }
        for (String key : PROFILE_KEYS) {
            set(student, key, SchoolData.str(form, key));
        }
        for (Request.Upload upload : req.files) {
            if (upload.field.equals("student_profile_image")) {
                set(student, "student_profile_image", server.publish(upload, "s"));
            }
        }
        return SchoolServer.ok("Profile of " + fullName(student) + " updated");
    }

    /** The school's bus routes (LookupResponse). */
    JsonObject busRoutes(Request req) {
        JsonArray routes = new JsonArray();
        for (JsonElement e : server.data().list("bus_routes")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(e.getAsJsonObject(), "route_id"));
            item.addProperty("name", str(e.getAsJsonObject(), "route_name"));
            routes.add(item);
        }
        JsonObject reply = SchoolServer.ok("Routes");
        reply.add("results", routes);
        return reply;
    }

    /** The buses of the requested route (BusListResponse). */
    JsonObject routeBuses(Request req) {
        JsonArray buses = new JsonArray();
        for (JsonObject bus : server.data().where("buses", "route_id", req.str("route_id"))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(bus, "bus_id"));
            item.addProperty("title", str(bus, "bus_title"));
            buses.add(item);
        }
        JsonObject reply = SchoolServer.ok("Buses");
        reply.add("results", buses);
        return reply;
    }

    /** Saves both parents' details and any new parent photos (StatusResponse). */
    JsonObject parentUpdate(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject student = editable(req, form);
        if (student == null) {
            return SchoolServer.fail("You are not allowed to edit this student's record");
        }
        for (String parent : new String[]{"parent_", "mother_"}) {
            String email = AesHelper.decrypt(SchoolData.str(form, parent + "email"));
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return SchoolServer.fail("Invalid e-mail address: " + email);
            }
        }
        for (String parent : new String[]{"parent_", "mother_"}) {
            for (String key : PARENT_KEYS) {
                if (!key.equals("profile_image")) {
                    set(student, parent + key, plain(parent + key, SchoolData.str(form, parent + key)));
                }
            }
        }
        for (Request.Upload upload : req.files) {
            if (upload.field.equals("parent_profile_image") || upload.field.equals("mother_profile_image")) {
                set(student, upload.field, server.publish(upload, "p"));
            }
        }
        return SchoolServer.ok("Parent details of " + fullName(student) + " updated");
    }

    /** Saves the contact tab (StatusResponse). */
    JsonObject contactUpdate(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject student = editable(req, form);
        if (student == null) {
            return SchoolServer.fail("You are not allowed to edit this student's record");
        }
        for (String key : new String[]{"address", "contact_address", "permanent_address", "emergency_contact_name", "emergency_contact"}) {
            set(student, key, AesHelper.decrypt(SchoolData.str(form, key)));
        }
        return SchoolServer.ok("Contact details of " + fullName(student) + " updated");
    }

    /**
     * Every certificate the school keeps (CertificateResponse). certi_path always goes out empty: the app
     * treats a non-empty certi_path as a file picked on the device and uploads it on the next submit, so
     * the stored files (student_certificates) are kept here only.
     */
    JsonObject certificates(Request req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.data().list("certificate_types")) {
            JsonObject type = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", str(type, "id"));
            item.addProperty("certi_name", str(type, "certi_name"));
            item.addProperty("certi_path", "");
            list.add(item);
        }
        JsonObject reply = SchoolServer.ok("Certificates");
        reply.add("results", list);
        return reply;
    }

    /** Stores the files sent as userfile_{certificate id} (StatusResponse). */
    JsonObject certificateUpdate(Request req) throws Exception {
        JsonObject form = req.jscon();
        JsonObject student = editable(req, form);
        if (student == null) {
            return SchoolServer.fail("You are not allowed to edit this student's record");
        }
        if (req.files.isEmpty()) {
            return SchoolServer.fail("Please choose a certificate file to upload");
        }
        for (Request.Upload upload : req.files) {
            String id = upload.field.replace("userfile_", "");
            JsonObject saved = null;
            for (JsonObject s : server.data().where("student_certificates", "student_id", str(student, "student_id"))) {
                saved = str(s, "id").equals(id) ? s : saved;
            }
            if (saved == null) {
                saved = new JsonObject();
                saved.addProperty("student_id", str(student, "student_id"));
                saved.addProperty("id", id);
                server.data().list("student_certificates").add(saved);
            }
            saved.addProperty("certi_path", server.publish(upload, "ct"));
        }
        return SchoolServer.ok("Certificates of " + fullName(student) + " updated");
    }

    // ---- helpers ----

    private boolean teaches(JsonObject teacher, JsonObject section) {
        String teacherId = str(teacher, "teacher_id");
        if (str(section, "class_teacher_id").equals(teacherId)) {
            return true;
        }
        for (JsonObject t : server.data().where("teacher_subjects", "teacher_id", teacherId)) {
            if (str(t, "section_id").equals(str(section, "section_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The student named by the form if the caller is the class teacher of its section, else null. */
    private JsonObject editable(Request req, JsonObject form) {
        JsonObject student = server.data().find("students", "student_id", SchoolData.str(form, "student_id"));
        JsonObject section = student == null ? null : server.data().find("sections", "section_id", str(student, "section_id"));
        return section != null && str(section, "class_teacher_id").equals(str(req.teacher, "teacher_id")) ? student : null;
    }

    private JsonObject record(JsonObject student) {
        JsonObject record = server.data().find("student_records", "student_id", str(student, "student_id"));
        if (record == null) {
            record = new JsonObject();
            record.addProperty("student_id", str(student, "student_id"));
            server.data().list("student_records").add(record);
        }
        return record;
    }

    /** A StudentData value: the record's, else the students entry's, else the parents' names split, else "". */
    private String value(JsonObject student, JsonObject record, String key) {
        if (record.has(key)) {
            return str(record, key);
        }
        for (String[] pair : STUDENT_KEYS) {
            if (pair[0].equals(key)) {
                return str(student, pair[1]);
            }
        }
        String father = str(student, "father_name");
        String mother = str(student, "mother_name");
        switch (key) {
            case "parent_first_name":
                return father.contains(" ") ? father.substring(0, father.lastIndexOf(' ')) : father;
            case "parent_last_name":
                return father.contains(" ") ? father.substring(father.lastIndexOf(' ') + 1) : "";
            case "mother_first_name":
                return mother.contains(" ") ? mother.substring(0, mother.lastIndexOf(' ')) : mother;
            case "mother_last_name":
                return mother.contains(" ") ? mother.substring(mother.lastIndexOf(' ') + 1) : "";
            default:
                return "";
        }
    }

    /** Writes a value to the record (dates as yyyy-MM-dd), and to the students entry where it lives there too. */
    private void set(JsonObject student, String key, String value) {
        for (String dateKey : DATE_KEYS) {
            if (dateKey.equals(key)) {
                value = isoDate(value);
            }
        }
        record(student).addProperty(key, value);
        for (String[] pair : STUDENT_KEYS) {
            if (pair[0].equals(key)) {
                student.addProperty(pair[1], value);
            }
        }
        if (key.endsWith("_first_name") || key.endsWith("_last_name")) {
            String parent = key.startsWith("parent_") ? "parent_" : key.startsWith("mother_") ? "mother_" : null;
            if (parent != null) {
                JsonObject record = record(student);
                student.addProperty(parent.equals("parent_") ? "father_name" : "mother_name",
                        (value(student, record, parent + "first_name") + " " + value(student, record, parent + "last_name")).trim());
            }
        }
    }

    private static String plain(String key, String value) throws Exception {
        for (String encrypted : ENCRYPTED_KEYS) {
            if (encrypted.equals(key)) {
                return AesHelper.decrypt(value);
            }
        }
        return value;
    }

    /** dd-MMM-yyyy (as the app's date fields show) to yyyy-MM-dd; other text is kept as it is. */
    private static String isoDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    private static String fullName(JsonObject student) {
        return str(student, "first_name") + " " + str(student, "last_name");
    }
}
