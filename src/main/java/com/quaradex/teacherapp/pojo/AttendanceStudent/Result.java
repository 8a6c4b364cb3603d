/*
 * Represents one student row in an attendance list. Gson fills the identity, name, class and image
 * fields from JSON, while the on* flags, excuse type and comment carry the attendance state chosen
 * for that student. The full-name and comment getters return an empty string for missing text, so
 * display code can use them without null checks, while the other getters return the fields as
 * stored. The state fields default to false or empty through their initializers, which Gson keeps
 * when those keys are absent, because the class has an implicit no-argument constructor.
 */
package com.quaradex.teacherapp.pojo.AttendanceStudent;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @Expose
    @SerializedName("class_title")
    private String class_title;

    @Expose
    @SerializedName("section_title")
    private String section_title;

    @Expose
    @SerializedName("student_roll_no")
    private String studentRollNo;

    @Expose
    @SerializedName("full_name")
    private String student_fullname;


    /**
     * on_leave is read from the JSON key on_leave and is a separate field from onLeave below, so
     * setting one does not change the other.
     */
    @Expose
    @SerializedName("on_leave")
    private boolean on_leave;


    @Expose
    @SerializedName("student_first_name")
    private String studentFirstName;

    @Expose
    @SerializedName("student_id")
    private String studentId;

    @Expose
    @SerializedName("student_last_name")
    private String studentLastName;

    @Expose
    @SerializedName("student_unique_id")
    private String studentUniqueId;

    @Expose
    @SerializedName("student_profile_image")
    private String student_profile_image;

    @Expose
    @SerializedName("student_register_no")
    private String student_register_no;

    @SerializedName("onPresent")
    private boolean onPresent = false;


    @SerializedName("onLeave")
    private boolean onLeave = false;

    @SerializedName("onSport")
    private boolean onSport = false;

    @SerializedName("onAbsent")
    private boolean onAbsent = false;

    @SerializedName("onLate")
    private boolean onLate = false;

    @SerializedName("onEarlyLeave")
    private boolean onEarlyLeave = false;

    @SerializedName("onExcuse")
    private boolean onExcuse = false;

    /**
     * This starts as an empty string, but after setExcuseType(null) getExcuseType returns null,
     * because that getter has no fallback.
     */
    @SerializedName("excuseType")
    private String excuseType = "";


    @SerializedName("comment")
    private String comment = "";


    /**
     * Reports the on_leave value read from JSON, not the onLeave flag set through setOnLeave.
     */
    public boolean isOn_leave() {
        return on_leave;
    }


    public String getClass_title() {
        return class_title;
    }

    public String getSection_title() {
        return section_title;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    /**
     * studentId is a String as received, so compare it with equals and not with ==.
     */
    public String getStudentId() {
        return studentId;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public String getStudentRollNo() {
        return studentRollNo;
    }

    public String getStudentUniqueId() {
        return studentUniqueId;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a missing or empty full_name returns ""
     * rather than null.
     */
    public String getStudent_fullname() {
        if (TextUtils.isEmpty(student_fullname)) {
            return "";
        } else {
            return student_fullname;
        }
    }

    public String getStudent_profile_image() {
        return student_profile_image;
    }

    public String getStudent_register_no() {
        return student_register_no;
    }

    public boolean isOnAbsent() {
        return onAbsent;
    }

    public boolean isOnEarlyLeave() {
        return onEarlyLeave;
    }

    public boolean isOnExcuse() {
        return onExcuse;
    }

    public boolean isOnLate() {
        return onLate;
    }

    public boolean isOnLeave() {
        return onLeave;
    }

    public boolean isOnPresent() {
        return onPresent;
    }

    public boolean isOnSport() {
        return onSport;
    }

    public String getComment() {

        // A null comment, for example after setComment(null), is returned as "", so callers can
        // append the result directly.
        return comment == null ? "" : comment;
    }

    public String getExcuseType() {
        return excuseType;
    }

    public void setClass_title(String class_title) {
        this.class_title = class_title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setExcuseType(String excuseType) {
        this.excuseType = excuseType;
    }

    /**
     * Each flag setter changes only its own field, so nothing here keeps the flags exclusive and
     * several can be true at once.
     */
    public void setOnAbsent(boolean onAbsent) {
        this.onAbsent = onAbsent;
    }

    public void setOnEarlyLeave(boolean onEarlyLeave) {
        this.onEarlyLeave = onEarlyLeave;
    }

    public void setOnExcuse(boolean onExcuse) {
        this.onExcuse = onExcuse;
    }

    public void setOnLate(boolean onLate) {
        this.onLate = onLate;
    }

    public void setOnLeave(boolean onLeave) {
        this.onLeave = onLeave;
    }

    public void setOnPresent(boolean onPresent) {
        this.onPresent = onPresent;
    }

    public void setOnSport(boolean onSport) {
        this.onSport = onSport;
    }

    public void setOn_leave(boolean on_leave) {
        this.on_leave = on_leave;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public void setStudentRollNo(String studentRollNo) {
        this.studentRollNo = studentRollNo;
    }

    public void setStudentUniqueId(String studentUniqueId) {
        this.studentUniqueId = studentUniqueId;
    }

    public void setStudent_fullname(String student_fullname) {
        this.student_fullname = student_fullname;
    }

    public void setStudent_profile_image(String student_profile_image) {
        this.student_profile_image = student_profile_image;
    }

    public void setStudent_register_no(String student_register_no) {
        this.student_register_no = student_register_no;
    }
}
