/*
 * Holds one document entry from the server's JSON. Gson fills each field from the key named in its
 * SerializedName annotation, and getters expose the values, with a setter only for the attachment
 * list. Keys missing from the JSON leave their fields null. Because the class is Serializable, the
 * whole object, including the attachment list, can go through Java serialization, which fails at
 * runtime unless NoteAttachment and the list are serializable too.
 */
package com.quaradex.teacherapp.pojo.document;

import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DocumentItem implements Serializable {

    /**
     * Every value, ids and dates included, is kept as the raw JSON string and nothing here parses
     * it, so callers must convert and null-check what they read.
     */
    @SerializedName("document_id")
    @Expose
    private String documentId;
    @SerializedName("document_title")
    @Expose
    private String documentTitle;
    @SerializedName("document_attachment")
    @Expose
    private String documentAttachment;
    @SerializedName("document_link")
    @Expose
    private String documentLink;
    @SerializedName("document_description")
    @Expose
    private String documentDescription;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    @SerializedName("document_add_date")
    @Expose
    private String documentAddDate;

    @SerializedName("document_class_id")
    @Expose
    private String documentClassId;
    @SerializedName("document_section_id")
    @Expose
    private String documentSectionId;
    @SerializedName("document_subject_id")
    @Expose
    private String documentSubjectId;
    /**
     * This is a single string rather than a list, so any splitting into separate ids is up to the
     * caller and depends on the server's format.
     */
    @SerializedName("student_ids")
    @Expose
    private String studentIds;
    @SerializedName("send_type")
    @Expose
    private String sendType;
    @SerializedName("send_date")
    @Expose
    private String sendDate;
    @SerializedName("send_time")
    @Expose
    private String sendTime;
    /**
     * This stays null when the response has no "attachment_arr" key, which is not the same as an
     * empty list.
     */
    @SerializedName("attachment_arr")
    @Expose
    private List<NoteAttachment> attachmentArr;

    public String getClassTitle() {
        return classTitle;
    }

    public List<NoteAttachment> getAttachmentArr() {
        return attachmentArr;
    }
    /**
     * The setter stores the caller's list reference as is, so later changes to that list show
     * through this object.
     */
    public void setAttachmentArr(List<NoteAttachment> items) {
        this.attachmentArr=items;

    }

    public String getDocumentAddDate() {
        return documentAddDate;
    }

    public String getDocumentAttachment() {
        return documentAttachment;
    }

    public String getDocumentClassId() {
        return documentClassId;
    }

    public String getDocumentDescription() {
        return documentDescription;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentLink() {
        return documentLink;
    }

    public String getDocumentSectionId() {
        return documentSectionId;
    }

    public String getDocumentSubjectId() {
        return documentSubjectId;
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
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

    public String getStudentIds() {
        return studentIds;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

}
