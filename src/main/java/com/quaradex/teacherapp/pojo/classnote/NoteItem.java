/*
 * Holds one class note as Gson reads it from a JSON object. It carries the class and subject ids
 * and titles, the note text, a link, send timing fields and a list of NoteAttachment objects.
 * NoteResponse holds a list of these under "results". The class implements Serializable, and its
 * attachment list holds Serializable elements, so a whole note can go through Java serialization.
 * Every scalar stays a String, and there are no setters.
 */
package com.quaradex.teacherapp.pojo.classnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NoteItem implements Serializable {

    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    /**
     * Stays null when the JSON has no attachments key, so a caller checks for null before
     * iterating. An empty JSON array gives an empty list.
     */
    @SerializedName("attachments")
    @Expose
    private List<NoteAttachment> attachments;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("note_title")
    @Expose
    private String noteTitle;
    @SerializedName("date_time")
    @Expose
    private String dateTime;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * No getter reads this value, so it shows up only in toString.
     */
    @SerializedName("branch_id")
    @Expose
    private String branchId;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("send_time")
    @Expose
    private String sendTime;
    @SerializedName("send_type")
    @Expose
    private String sendType;
    @SerializedName("send_date")
    @Expose
    private String sendDate;

    public List<NoteAttachment> getAttachments() {
        return attachments;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getNoteTitle() {
        return noteTitle;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSendType() {
        return sendType;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    /**
     * Shows only the id, class and subject titles, attachments, note title, date-time and branch
     * id. The class and subject ids, description, link and send fields are left out. The
     * attachments appear through List.toString, which calls NoteAttachment.toString on each
     * element.
     */
    @Override
    public String toString() {
        return "ClassPojo [id = " + id + ", class_title = " + classTitle + ", subject_title = " + subjectTitle + ", ClassNoteAttachments = " + attachments + ", note_title = " + noteTitle + ", date_time = " + dateTime + ", branch_id = " + branchId + "]";
    }
}
