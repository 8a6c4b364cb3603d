/*
 * Gson envelope for an assignment list. The assignments field holds the Assignment entries, and
 * the other three fields report the outcome of the call.
 */
package com.quaradex.teacherapp.pojo.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentListResponse {

    /**
     * The explicit null is the same as the default. The list stays null, not empty, when the JSON
     * has no assignments key, so callers must check for null before iterating.
     */
    @SerializedName("assignments")
    @Expose
    private List<Assignment> assignments = null;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statuskey;
    }
}
