/*
 * Gson-mapped status record for a plan: the status value, a comment and the date it was added, all
 * strings as received and read through getters.
 */
package com.quaradex.teacherapp.pojo.planstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanEntry {

    @Expose
    @SerializedName("plan_status")
    private String planStatus;
    @Expose
    @SerializedName("plan_comment")
    private String planComment;
    @Expose
    @SerializedName("add_date")
    private String addDate;

    public String getAddDate() {
        return addDate;
    }

    public String getPlanComment() {
        return planComment;
    }

    public String getPlanStatus() {
        return planStatus;
    }
}
