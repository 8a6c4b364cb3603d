// The stand-in school server's class note and shared document endpoints: list, create, edit, delete, attachments.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static schoolserver.SchoolData.str;

/**
 * Seed lists used: classes, sections, subjects, class_notes (id, teacher_id, branch_id, class_id,
 * subject_id, note_title, description, link, date_time, send_type, send_date yyyy-MM-dd, send_time
 * HH:mm:ss, attachments [{attach_id, attachment}]) and documents (document_id, teacher_id,
 * branch_id, class_id, section_ids "1,2", subject_id, student_ids "1,2", title, description, link,
 * marks, attachment (the first, single file), add_date, send_type, send_date, send_time,
 * attachments [{attach_id, attachment}]). Note files are served under api/dl/cn/, document files
 * under api/dl/d/. The delete_note and delete_document calls come through "apis/" (caller from
 * the body's teacher_id).
 */
public class NotesDocumentsHandlers {

    private final SchoolServer server;

    NotesDocumentsHandlers(SchoolServer server) {
        this.server = server;
        server.on("Teachersclassnotes/list_class_notes", this::notes);
        server.on("Teachersclassnotes/add_edit_class_notes", this::saveNote);
        server.on("Teachersclassnotes/delete_note", this::deleteNote);
        server.on("Teachersclassnotes/delete-particular-attachment", this::deleteNoteAttachment);
        server.on("Teachersapplication/my_documents", this::documents);
        server.on("Teachersapplication/add_document", this::addDocument);
        server.on("Teachersapplication/update_document", this::updateDocument);
        server.on("Teachersapplication/delete_document", this::deleteDocument);
        server.on("Teachersapplication/delete-document-attachment", this::deleteDocumentAttachment);
    }

    /** The caller's class notes, newest first, and where their files are (NoteResponse). */
    JsonObject notes(Request req) {
        SchoolData data = server.data();
        List<JsonObject> mine = data.where("class_notes", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> str(b, "date_time").compareTo(str(a, "date_time")));
        JsonArray results = new JsonArray();
        for (JsonObject n : mine) {
            JsonObject out = new JsonObject();
            out.addProperty("id", str(n, "id"));
            out.addProperty("branch_id", str(n, "branch_id"));
            out.addProperty("class_id", str(n, "class_id"));
            out.addProperty("class_title", str(data.find("classes", "class_id", str(n, "class_id")), "class_title"));
            out.addProperty("subject_id", str(n, "subject_id"));
            out.addProperty("subject_title", str(data.find("subjects", "subject_id", str(n, "subject_id")), "subject_title"));
            out.addProperty("note_title", str(n, "note_title"));
            out.addProperty("description", str(n, "description"));
            out.addProperty("link", str(n, "link"));
            out.addProperty("date_time", str(n, "date_time"));
            out.addProperty("send_type", str(n, "send_type"));
            out.addProperty("send_date", str(n, "send_date"));
            out.addProperty("send_time", str(n, "send_time"));
            out.add("attachments", n.getAsJsonArray("attachments").deepCopy());
            results.add(out);
        }
        JsonObject reply = SchoolServer.ok(mine.isEmpty() ? "No class note found" : "Class notes");
        reply.addProperty("attachment_file_path", server.baseUrl() + "api/dl/cn/");
        reply.add("results", results);
        return reply;
    }

    /**
     * Creates a note (jscon id "0") or saves the caller's note id: title, description, link; a new
     * note also takes class, subject and when to send. Removes the attachment_removed ids and adds
     * the attachments[] files (StudentsResponse).
     */
    JsonObject saveNote(Request req) throws Exception {
        JsonObject form = req.jscon();
        boolean isNew = str(form, "id").isEmpty() || str(form, "id").equals("0");
        JsonObject note = isNew ? new JsonObject() : mine(req, "class_notes", "id", str(form, "id"));
        if (note == null) {
            return SchoolServer.fail("Class note not found");
        }
        if (str(form, "note_title").trim().isEmpty()) {
            return SchoolServer.fail("Please enter note title");
        }
        if (isNew) {
            if (str(form, "class_id").isEmpty() || str(form, "subject_id").isEmpty()) {
                return SchoolServer.fail("Please select class and subject");
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            note.addProperty("id", server.data().nextId("class_notes", "id"));
            note.addProperty("teacher_id", str(req.teacher, "teacher_id"));
            note.addProperty("branch_id", str(req.teacher, "branch_id"));
            note.addProperty("class_id", str(form, "class_id"));
            note.addProperty("subject_id", str(form, "subject_id"));
            note.addProperty("date_time", now);
            note.addProperty("send_type", str(form, "send_type"));
            if (str(form, "send_type").equals("Send Later")) {
                note.addProperty("send_date", date(str(form, "send_date"), "dd-MMM-yyyy", "yyyy-MM-dd"));
                note.addProperty("send_time", date(str(form, "send_time"), "hh:mm a", "HH:mm:ss"));
                if (str(note, "send_date").isEmpty() || str(note, "send_time").isEmpty()) {
                    return SchoolServer.fail("Please select send date and time");
                }
            } else {
                note.addProperty("send_date", now.substring(0, 10));
                note.addProperty("send_time", now.substring(11));
            }
            note.add("attachments", new JsonArray());
        }
        note.addProperty("note_title", str(form, "note_title").trim());
        note.addProperty("description", str(form, "description"));
        note.addProperty("link", str(form, "link"));
        for (String removed : ids(str(form, "attachment_removed"))) {
            remove(note.getAsJsonArray("attachments"), removed);
        }
        addFiles(note, req, "class_notes", "cn");
        if (isNew) {
            server.data().list("class_notes").add(note);
        }
        return SchoolServer.ok(isNew ? "Class note added successfully" : "Class note updated successfully");
    }

    /** Deletes the caller's note note_id (StatusResponse). */
    JsonObject deleteNote(Request req) {
        JsonObject note = mine(req, "class_notes", "id", req.str("note_id"));
        if (note == null) {
            return SchoolServer.fail("Class note not found");
        }
        server.data().list("class_notes").remove(note);
        return SchoolServer.ok("Class note deleted successfully");
    }

    /** Removes the file attach_id from the caller's note note_id (StatusResponse). */
    JsonObject deleteNoteAttachment(Request req) {
        JsonObject note = mine(req, "class_notes", "id", req.str("note_id"));
        if (note == null || !remove(note.getAsJsonArray("attachments"), req.str("attach_id"))) {
            return SchoolServer.fail("Attachment not found");
        }
        return SchoolServer.ok("Attachment deleted successfully");
    }

    /** The caller's shared documents, newest first (DocumentResponse). */
    JsonObject documents(Request req) {
        SchoolData data = server.data();
        List<JsonObject> mine = data.where("documents", "teacher_id", str(req.teacher, "teacher_id"));
        mine.sort((a, b) -> str(b, "add_date").compareTo(str(a, "add_date")));
        JsonArray results = new JsonArray();
        for (JsonObject d : mine) {
            List<String> sections = new ArrayList<>();
            for (String sectionId : ids(str(d, "section_ids"))) {
                sections.add(str(data.find("sections", "section_id", sectionId), "section_title"));
            }
            JsonObject out = new JsonObject();
            out.addProperty("document_id", str(d, "document_id"));
            out.addProperty("document_title", str(d, "title"));
            out.addProperty("document_attachment", str(d, "attachment"));
            out.addProperty("document_link", str(d, "link"));
            out.addProperty("document_description", str(d, "description"));
            out.addProperty("class_title", str(data.find("classes", "class_id", str(d, "class_id")), "class_title"));
            out.addProperty("section_title", String.join(", ", sections));
            out.addProperty("subject_title", str(data.find("subjects", "subject_id", str(d, "subject_id")), "subject_title"));
            out.addProperty("document_add_date", str(d, "add_date"));
            out.addProperty("document_class_id", str(d, "class_id"));
            out.addProperty("document_section_id", str(d, "section_ids"));
            out.addProperty("document_subject_id", str(d, "subject_id"));
            out.addProperty("student_ids", str(d, "student_ids"));
            out.addProperty("send_type", str(d, "send_type"));
            out.addProperty("send_date", str(d, "send_date"));
            out.addProperty("send_time", str(d, "send_time"));
            out.add("attachment_arr", d.getAsJsonArray("attachments").deepCopy());
            results.add(out);
        }
        JsonObject reply = SchoolServer.ok(mine.isEmpty() ? "No document found" : "Documents");
        reply.add("results", results);
        return reply;
    }

    /** Shares a document from the form fields with the documents[] files (StudentsResponse). */
    JsonObject addDocument(Request req) throws Exception {
        String refusal = check(req, 0);
        if (refusal != null) {
            return SchoolServer.fail(refusal);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonObject d = new JsonObject();
        d.addProperty("document_id", server.data().nextId("documents", "document_id"));
        d.addProperty("teacher_id", str(req.teacher, "teacher_id"));
        d.addProperty("branch_id", str(req.teacher, "branch_id"));
        d.addProperty("class_id", req.str("class_id"));
        d.addProperty("subject_id", req.str("subject_id"));
        d.addProperty("attachment", "");
        d.addProperty("add_date", now);
        d.addProperty("send_type", req.str("send_type"));
        if (req.str("send_type").equals("Send Later")) {
            d.addProperty("send_date", date(req.str("send_date"), "dd-MMM-yyyy", "yyyy-MM-dd"));
            d.addProperty("send_time", date(req.str("send_time"), "hh:mm a", "HH:mm:ss"));
        } else {
            d.addProperty("send_date", now.substring(0, 10));
            d.addProperty("send_time", now.substring(11));
        }
        d.add("attachments", new JsonArray());
        fill(d, req);
        addFiles(d, req, "documents", "d");
        server.data().list("documents").add(d);
        return SchoolServer.ok("Document shared successfully");
    }

    /** Saves the caller's document document_id and adds the documents[] files (StudentsResponse). */
    JsonObject updateDocument(Request req) throws Exception {
        JsonObject d = mine(req, "documents", "document_id", req.str("document_id"));
        if (d == null) {
            return SchoolServer.fail("Document not found");
        }
        String refusal = check(req, d.getAsJsonArray("attachments").size() + (str(d, "attachment").isEmpty() ? 0 : 1));
        if (refusal != null) {
            return SchoolServer.fail(refusal);
        }
        fill(d, req);
        addFiles(d, req, "documents", "d");
        return SchoolServer.ok("Document updated successfully");
    }

    /** Deletes the caller's document document_id (StatusResponse). */
    JsonObject deleteDocument(Request req) {
        JsonObject d = mine(req, "documents", "document_id", req.str("document_id"));
        if (d == null) {
            return SchoolServer.fail("Document not found");
        }
        server.data().list("documents").remove(d);
        return SchoolServer.ok("Document deleted successfully");
    }

    /**
     * Removes the file attachment_id from the caller's document; "-1" is the document's first,
     * single file (StatusResponse).
     */
    JsonObject deleteDocumentAttachment(Request req) {
        JsonObject d = mine(req, "documents", "document_id", req.str("document_id"));
        if (d != null && req.str("attachment_id").equals("-1") && !str(d, "attachment").isEmpty()) {
            d.addProperty("attachment", "");
            return SchoolServer.ok("Attachment deleted successfully");
        }
        if (d == null || !remove(d.getAsJsonArray("attachments"), req.str("attachment_id"))) {
            return SchoolServer.fail("Attachment not found");
        }
        return SchoolServer.ok("Attachment deleted successfully");
    }

    /** Why a document form is refused, or null; files counts the document's files kept. */
    private String check(Request req, int files) {
        if (req.str("title").trim().isEmpty()) {
            return "Please enter title";
        }
        if (req.str("class_id").isEmpty() || ids(req.str("section_id")).isEmpty() || req.str("subject_id").isEmpty()) {
            return "Please select class, section and subject";
        }
        if (ids(req.str("student_id")).isEmpty()) {
            return "Please select at least one student";
        }
        if (req.str("document_link").trim().isEmpty() && files + req.files.size() == 0) {
            return "Please attach a document or enter a link";
        }
        return null;
    }

    /** Copies the document form's editable fields into the stored document. */
    private void fill(JsonObject d, Request req) {
        d.addProperty("section_ids", String.join(",", ids(req.str("section_id"))));
        d.addProperty("student_ids", String.join(",", ids(req.str("student_id"))));
        d.addProperty("title", req.str("title").trim());
        d.addProperty("description", req.str("description"));
        d.addProperty("link", req.str("document_link").trim());
        d.addProperty("marks", req.str("marks"));
    }

    /** Publishes the uploaded files under api/dl/{kind}/ and adds them to the item's attachments. */
    private void addFiles(JsonObject item, Request req, String list, String kind) throws Exception {
        for (Request.Upload upload : req.files) {
            long max = 0;
            for (JsonElement e : server.data().list(list)) {
                for (JsonElement f : e.getAsJsonObject().getAsJsonArray("attachments")) {
                    max = Math.max(max, Long.parseLong(str(f.getAsJsonObject(), "attach_id")));
                }
            }
            for (JsonElement f : item.getAsJsonArray("attachments")) {
                max = Math.max(max, Long.parseLong(str(f.getAsJsonObject(), "attach_id")));
            }
            JsonObject file = new JsonObject();
            file.addProperty("attach_id", String.valueOf(max + 1));
            file.addProperty("attachment", server.publish(upload, kind));
            item.getAsJsonArray("attachments").add(file);
        }
    }

    /** The entry of the list with that id if the caller owns it, else null. */
    private JsonObject mine(Request req, String list, String idKey, String id) {
        JsonObject item = server.data().find(list, idKey, id);
        return item != null && str(item, "teacher_id").equals(str(req.teacher, "teacher_id")) ? item : null;
    }

    /** Removes the file attach_id from the list; false if it is not there. */
    private static boolean remove(JsonArray files, String attachId) {
        for (JsonElement e : files) {
            if (str(e.getAsJsonObject(), "attach_id").equals(attachId)) {
                files.remove(e);
                return true;
            }
        }
        return false;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        for (String id : list.split(",")) {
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
