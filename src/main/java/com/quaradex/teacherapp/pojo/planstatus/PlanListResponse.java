/*
 * Gson-mapped reply that lists PlanEntry records under "results" with status, statuskey and
 * message.
 */
package com.quaradex.teacherapp.pojo.planstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanListResponse {
    /**
     * Primitive boolean, so an absent "status" reads as false; results is left null when its key
     * is absent.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("results")
    private List<PlanEntry> results;

    public String getMessage() {
        return message;
    }

    public List<PlanEntry> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
