/*
 * Describes one student from a student reply: ids, register and roll numbers, two separate name
 * fields, class and section titles, and a profile image reference. It also carries per-student
 * selection and attendance-mark flags that start at fixed defaults.
 */
package com.quaradex.teacherapp.pojo.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentInfo implements Serializable {
    @SerializedName("student_id")
    @Expose
    private String studentId;

    @SerializedName("student_register_no")
    @Expose
    private String studentRegisterNo;

    @SerializedName("student_roll_no")
    @Expose
    private String studentRollNo;

    /**
     * full_name and student_fullname are distinct keys mapped to separate fields, so either can be
     * null depending on which key the JSON holds.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("student_fullname")
    @Expose
    private String studentFullName;

    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    @SerializedName("student_profile_image")
    @Expose
    private String profileImage;

    @SerializedName("isChecked")
    private boolean checked = true;

    @SerializedName("onPresent")
    private boolean present = true;

    @SerializedName("onLeave")
    private boolean onLeave = false;

    @SerializedName("onSport")
    private boolean onSport = false;

    @SerializedName("onAbsent")
    private boolean onAbsent = false;


    public String getClassTitle() {
        return classTitle;
    }

    public String getStudentFullName() {
        return studentFullName;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getStudentRegisterNo() {
        return studentRegisterNo;
    }

}
