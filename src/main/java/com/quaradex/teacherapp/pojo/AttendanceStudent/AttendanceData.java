/*
 * Holds one attendance record as Gson decodes it from JSON, with each field bound to the
 * snake_case key in its @SerializedName annotation rather than to its Java name. Every value is
 * kept as a String, including counts, times, dates and the published flag, so callers must parse
 * values before doing arithmetic or comparisons. Gson fills the fields by reflection after calling
 * the implicit no-argument constructor. The getters and setters only read and write those fields,
 * with no checks or conversion. Callers receive this record nested inside EditMainStudent under
 * the attendance key.
 */
package com.quaradex.teacherapp.pojo.AttendanceStudent;

import com.google.gson.annotations.SerializedName;

public class AttendanceData {

    /**
     * None of the fields has an initializer, so any key missing from the JSON leaves its field
     * null.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("branch_id")
    private String branchId;

    @SerializedName("school_id")
    private String schoolId;

    @SerializedName("teacher_id")
    private String teacherId;

    @SerializedName("class_id")
    private String classId;

    @SerializedName("section_id")
    private String sectionId;

    @SerializedName("subject_id")
    private String subjectId;

    @SerializedName("add_date")
    private String addDate;

    @SerializedName("update_date")
    private String updateDate;

    @SerializedName("update_by")
    private String updateBy;

    /**
     * The date and the times are unparsed strings in whatever format the JSON carries, so parse
     * them before comparing or ordering records.
     */
    @SerializedName("att_date")
    private String attDate;

    @SerializedName("att_from")
    private String attFrom;

    /**
     * Counts arrive as text, for example "12". Adding total_present and total_absent needs
     * Integer.parseInt first, and that call throws on null or on a non-numeric value.
     */
    @SerializedName("total_present")
    private String totalPresent;

    @SerializedName("total_absent")
    private String totalAbsent;

    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    @SerializedName("att_boys")
    private String attBoys;

    @SerializedName("att_girls")
    private String attGirls;

    /**
     * presents, absents and the student lists that follow are stored as the raw JSON string. Any
     * structure inside them must be split or decoded by the caller.
     */
    @SerializedName("presents")
    private String presents;

    @SerializedName("leave_teacher_id")
    private String leaveTeacherId;

    @SerializedName("late_students")
    private String lateStudents;

    @SerializedName("on_leave_student")
    private String onLeaveStudent;

    @SerializedName("early_leave_students")
    private String earlyLeaveStudents;

    @SerializedName("sports_students")
    private String sportsStudents;

    @SerializedName("absents")
    private String absents;

    /**
     * The Java name differs from the JSON key. Renaming the field is harmless, but changing
     * "excuse" in the annotation stops this value from being read.
     */
    @SerializedName("excuse")
    private String excuseStudents;

    @SerializedName("comments")
    private String comments;

    @SerializedName("day")
    private String day;

    /**
     * This is a string, not a boolean, so it must be compared as text. A null here means the key
     * was absent.
     */
    @SerializedName("is_published")
    private String isPublished;

    /**
     * Each getter returns the stored reference as it is, so any of them may return null.
     */
    public String getAbsents() {
        return absents;
    }

    public String getAddDate() {
        return addDate;
    }

    public String getAttBoys() {
        return attBoys;
    }

    public String getAttDate() {
        return attDate;
    }

    public String getAttFrom() {
        return attFrom;
    }

    public String getAttGirls() {
        return attGirls;
    }

    public String getBranchId() {
        return branchId;
    }

    public String getClassId() {
        return classId;
    }

    public String getComments() {
        return comments;
    }

    public String getDay() {
        return day;
    }

    public String getEarlyLeaveStudents() {
        return earlyLeaveStudents;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExcuseStudents() {
        return excuseStudents;
    }

    public String getId() {
        return id;
    }

    public String getIsPublished() {
        return isPublished;
    }

    public String getLateStudents() {
        return lateStudents;
    }

    public String getLeaveTeacherId() {
        return leaveTeacherId;
    }

    public String getOnLeaveStudent() {
        return onLeaveStudent;
    }

    public String getPresents() {
        return presents;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSportsStudents() {
        return sportsStudents;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTotalAbsent() {
        return totalAbsent;
    }

    public String getTotalPresent() {
        return totalPresent;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * The setters overwrite values without validation. Gson does not call them, because it writes
     * the fields directly by reflection.
     */
    public void setAbsents(String absents) {
        this.absents = absents;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAttBoys(String attBoys) {
        this.attBoys = attBoys;
    }

    public void setAttDate(String attDate) {
        this.attDate = attDate;
    }

    public void setAttFrom(String attFrom) {
        this.attFrom = attFrom;
    }

    public void setAttGirls(String attGirls) {
        this.attGirls = attGirls;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEarlyLeaveStudents(String earlyLeaveStudents) {
        this.earlyLeaveStudents = earlyLeaveStudents;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExcuseStudents(String excuseStudents) {
        this.excuseStudents = excuseStudents;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPublished(String isPublished) {
        this.isPublished = isPublished;
    }

    public void setLateStudents(String lateStudents) {
        this.lateStudents = lateStudents;
    }

    public void setLeaveTeacherId(String leaveTeacherId) {
        this.leaveTeacherId = leaveTeacherId;
    }

    public void setOnLeaveStudent(String onLeaveStudent) {
        this.onLeaveStudent = onLeaveStudent;
    }

    public void setPresents(String presents) {
        this.presents = presents;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSportsStudents(String sportsStudents) {
        this.sportsStudents = sportsStudents;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTotalAbsent(String totalAbsent) {
        this.totalAbsent = totalAbsent;
    }

    public void setTotalPresent(String totalPresent) {
        this.totalPresent = totalPresent;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
