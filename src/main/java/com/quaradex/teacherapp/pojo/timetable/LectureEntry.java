/*
 * Gson model of one timetable lecture. It holds class, section and subject names, the lecture
 * number, start and end times, the day, today's date, and a leave_teacher_id with a
 * leave_teacher_name. Only six fields have getters; toString prints all eleven.
 */
package com.quaradex.teacherapp.pojo.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LectureEntry {
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("subject_full_name")
    @Expose
    private String subjectFullName;
    /**
     * The leave teacher's id and name come from separate keys, and nothing here ties one to the
     * other.
     */
    @SerializedName("leave_teacher_id")
    @Expose
    private String leaveTeacherId;
    @SerializedName("end_time")
    @Expose
    private String endTime;
    /**
     * The lecture number, times, day and date are all strings as sent, and nothing here parses or
     * orders them.
     */
    @SerializedName("lecture_no")
    @Expose
    private String lectureNo;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("start_time")
    @Expose
    private String startTime;
    @SerializedName("todays_date")
    @Expose
    private String todaysDate;
    @SerializedName("day")
    @Expose
    private String day;
    @SerializedName("leave_teacher_name")
    @Expose
    private String leaveTeacherName;

    public String getClassTitle() {
        return classTitle;
    }

    public String getLeaveTeacherName() {
        return leaveTeacherName;
    }

    public String getLectureNo() {
        return lectureNo;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSubjectFullName() {
        return subjectFullName;
    }

    public String getTodaysDate() {
        return todaysDate;
    }

    /**
     * Builds a one-line dump labelled "ClassPojo" that lists every field under its JSON key name,
     * in declaration order, with null fields printed as "null". It is the only member that reads
     * classId, leaveTeacherId, endTime, startTime and day.
     */
    @Override
    public String toString() {
        return "ClassPojo [section_title = " + sectionTitle + ", class_id = " + classId + ", subject_full_name = " + subjectFullName + ", leave_teacher_id = " + leaveTeacherId + ", end_time = " + endTime + ", lecture_no = " + lectureNo + ", class_title = " + classTitle + ", start_time = " + startTime + ", todays_date = " + todaysDate + ", day = " + day + ", leave_teacher_name = " + leaveTeacherName + "]";
    }
}
