/*
 * Gson model of one student's record against an assignment. It holds identity fields, the
 * assignment status and title, a description and attachment, a teacher comment and a history list.
 * The class is Serializable, and so is AssignmentHistory, the element type of its history list.
 * Nothing changes these fields after parsing.
 */
package com.quaradex.teacherapp.pojo.assignment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StudentAssignment implements Serializable {
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("student_register_no")
    private String studentRegisterNo;
    @SerializedName("student_roll_no")
    private String studentRollNo;
    @SerializedName("student_section_id")
    private String studentSectionId;
    @SerializedName("name")
    private String name;
    /**
     * The status is a plain string, and no set of allowed values is enforced here.
     */
    @SerializedName("assignment_status")
    private String assignmentStatus;
    @SerializedName("assignment_title")
    private String assignmentTitle;
    @SerializedName("assignment_id")
    private String assignmentId;
    @SerializedName("reply_id")
    private String replyId;
    @SerializedName("description")
    private String description;
    /**
     * This field reads the JSON key spelled exactly "attechment". A response that sends the key
     * "attachment" instead leaves the field null.
     */
    @SerializedName("attechment")
    private String attechment;
    @SerializedName("teacher_comment")
    private String teacherComment;
    @SerializedName("history")
    private List<AssignmentHistory> history;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getAssignmentStatus() {
        return assignmentStatus;
    }

    public String getAssignmentTitle() {
        return assignmentTitle;
    }

    /**
     * Public accessor for the attechment field.
     */
    public String getAttachment() {
        return attechment;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, or null when the history key is absent.
     */
    public List<AssignmentHistory> getHistory() {
        return history;
    }

    public String getName() {
        return name;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentRegisterNo() {
        return studentRegisterNo;
    }

    /**
     * Roll and register numbers are strings, so leading zeros survive. Sorting them as strings
     * puts "10" before "9".
     */
    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentSectionId() {
        return studentSectionId;
    }

    public String getTeacherComment() {
        return teacherComment;
    }
}
