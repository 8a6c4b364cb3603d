/*
 * Gson target for one student row with class, section, ids, roll and register numbers, plus a
 * status and a comment. Those last two have setters, so the row can be edited in place after
 * parsing. Implementing Serializable lets the whole object travel through Java serialization.
 */
package com.quaradex.teacherapp.pojo.student2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentRecord implements Serializable {

    @SerializedName("class_title")
    private String classTitle;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("section_title")
    private String sectionTitle;
    @SerializedName("student_class_id")
    private String studentClassId;
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("student_register_no")
    private String studentRegisterNo;
    @SerializedName("student_roll_no")
    private String studentRollNo;
    @SerializedName("student_section_id")
    private String studentSectionId;

    /**
     * Unlike the other fields, status and comment can change through setters after Gson fills
     * them, so their values may no longer match the server reply.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("comment")
    private String comment;

    public String getClassTitle() {
        return classTitle;
    }

    public String getComment() {
        return comment;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getStudentClassId() {
        return studentClassId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentRegisterNo() {
        return studentRegisterNo;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentSectionId() {
        return studentSectionId;
    }


    /**
     * Replaces the parsed comment, and passing null clears it.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Overwrites the parsed status string without checking its value.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
