/*
 * Holds one lesson-plan summary row that Gson reads from a JSON object. It carries the plan's id,
 * title, date range, status, subject, school and branch ids. Every value stays a String and only
 * getters are offered. LessonPlanResponse holds a list of these under "results".
 */
package com.quaradex.teacherapp.pojo.dayplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonPlanItem {

    @SerializedName("from_date")
    @Expose
    private String fromDate;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("to_date")
    @Expose
    private String toDate;
    @SerializedName("branch_id")
    @Expose
    private String branchId;
    /**
     * Unlike the boolean status on LessonPlanResponse, this per-plan status is a String, so it is
     * compared as text.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("title")
    @Expose
    private String title;

    public String getBranchId() {
        return branchId;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getId() {
        return id;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getStatus() {
        return status;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTitle() {
        return title;
    }

    public String getToDate() {
        return toDate;
    }
}
