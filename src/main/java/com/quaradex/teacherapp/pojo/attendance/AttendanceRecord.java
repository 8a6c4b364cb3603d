/*
 * Holds one attendance entry as Gson maps it from JSON: ids and display names for a class, section
 * and subject, plus the lecture time, the date and the present and absent counts. Gson sets the
 * fields by reflection, and callers read them only through getters.
 */
package com.quaradex.teacherapp.pojo.attendance;

import com.google.gson.annotations.SerializedName;

public class AttendanceRecord {
    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("class_id")
    private String classId;
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("class_title")
    private String classTitle;
    @SerializedName("section_name")
    private String sectionName;
    @SerializedName("subject_full_name")
    private String subjectFullName;
    @SerializedName("lecture_time")
    private String lectureTime;
    /**
     * The date and lecture time stay raw strings, with no parsing or format check here.
     */
    @SerializedName("att_date")
    private String attDate;
    /**
     * Primitive counts read 0 when the key is absent, so a missing count cannot be told apart from
     * a real zero.
     */
    @SerializedName("total_absents")
    private int totalAbsents;
    @SerializedName("total_presents")
    private int totalPresents;
    @SerializedName("id")
    private String id;

    public String getAttDate() {
        return attDate;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getId() {
        return id;
    }

    public String getLectureTime() {
        return lectureTime;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectFullName() {
        return subjectFullName;
    }

    public int getTotalAbsents() {
        return totalAbsents;
    }

    public int getTotalPresents() {
        return totalPresents;
    }
}
