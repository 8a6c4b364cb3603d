/*
 * Gson model of one assignment, declared Serializable. Each field is filled from the JSON key
 * named in its annotation. setAttachmentArr is the only member that changes a field after parsing.
 * A few getters are aliases that read the same field under a second name, so one value can be
 * reached two ways.
 */
package com.quaradex.teacherapp.pojo.assignment;

import com.quaradex.teacherapp.pojo.classnote.NoteAttachment;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Assignment implements Serializable {
    @SerializedName("assignment_id")
    @Expose
    private String assignmentId;
    /**
     * Fields initialised to an empty string keep it when their key is absent. This works because
     * Gson builds the object through the implicit no-arg constructor, so the initializers run. An
     * explicit JSON null still replaces the value with null. Fields with no initializer are null
     * when their key is absent.
     */
    @SerializedName("student_ids")
    @Expose
    private String studentIds = "";
    @SerializedName("assignment_send_type")
    @Expose
    private String assignmentSendType = "";
    @SerializedName("assignment_send_date")
    @Expose
    private String assignmentSendDate = "";
    @SerializedName("assignment_send_time")
    @Expose
    private String assignmentSendTime = "";
    @SerializedName("lesson_title")
    @Expose
    private String lessonTitle = "";
    @SerializedName("assignment_lesson_id")
    @Expose
    private String assignmentLessonId = "";
    @SerializedName("approved_date")
    @Expose
    private String approvedDate = "";
    /**
     * Marks are kept as text exactly as sent, and nothing here checks that the value is numeric.
     */
    @SerializedName("assignment_lesson_marks")
    @Expose
    private String assignmentLessonMarks;
    @SerializedName("assignment_class_id")
    @Expose
    private String assignmentClassId;
    @SerializedName("assignment_section_id")
    @Expose
    private String assignmentSectionId;
    @SerializedName("assignment_subject_id")
    @Expose
    private String assignmentSubjectId;
    @SerializedName("assignment_title")
    @Expose
    private String assignmentTitle;
    @SerializedName("assignment_description")
    @Expose
    private String assignmentDescription;
    /**
     * This single attachment string and the parsed attachmentArr list come from separate JSON
     * keys, and nothing here keeps them consistent with each other.
     */
    @SerializedName("assignment_attachment")
    @Expose
    private String assignmentAttachment;
    @SerializedName("assignment_link")
    @Expose
    private String assignmentLink;
    @SerializedName("attachment_arr")
    @Expose
    private List<NoteAttachment> attachmentArr;
    /**
     * The deadline date and deadline time arrive as two separate unparsed strings, so any
     * comparison or formatting is left to the caller.
     */
    @SerializedName("assignment_dead_line")
    @Expose
    private String assignmentDeadLine;
    @SerializedName("assignment_deadline_time")
    @Expose
    private String assignmentDeadlineTime;
    @SerializedName("assignment_add_date")
    @Expose
    private String assignmentAddDate;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;

    public String getAssignmentSendType() {
        return assignmentSendType;
    }

    public String getStudentIds() {
        return studentIds;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    /**
     * Stores the given list reference as it is. Passing null makes getAttachmentArr return null.
     */
    public void setAttachmentArr(List<NoteAttachment> attachmentArr) {
        this.attachmentArr = attachmentArr;
    }

    public String getApprovedDate() {
        return approvedDate;
    }

    public String getAssignmentAddDate() {
        return assignmentAddDate;
    }

    public String getAssignmentAttachment() {
        return assignmentAttachment;
    }

    public String getAssignmentClassId() {
        return assignmentClassId;
    }

    public String getAssignmentDeadLine() {
        return assignmentDeadLine;
    }

    public String getAssignmentDeadlineTime() {
        return assignmentDeadlineTime;
    }

    public String getAssignmentDescription() {
        return assignmentDescription;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getAssignmentLessonId() {
        return assignmentLessonId;
    }

    public String getAssignmentLessonMarks() {
        return assignmentLessonMarks;
    }

    /**
     * Alias of getAssignmentLessonMarks: both return the assignmentLessonMarks field.
     */
    public String getMarks() {
        return assignmentLessonMarks;
    }

    /**
     * Alias of getAssignmentAttachment. It reads the single attachment string, not the
     * attachmentArr list.
     */
    public String getAttachment() {
        return assignmentAttachment;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public String getAssignmentLink() {
        return assignmentLink;
    }

    public String getAssignmentSectionId() {
        return assignmentSectionId;
    }

    public String getAssignmentSubjectId() {
        return assignmentSubjectId;
    }

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that edits it changes this
     * object's list.
     */
    public List<NoteAttachment> getAttachmentArr() {
        return attachmentArr;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getAssignmentSendDate() {
        return assignmentSendDate;
    }

    public String getAssignmentSendTime() {
        return assignmentSendTime;
    }
}
