/*
 * Gson fills the status, message, status key and leave list from the reply.
 */
package com.quaradex.teacherapp.pojo.leave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of teachers_leaves: the teacher's leave requests.
 */
public class LeaveListResponse {

    /**
     * Boxed Boolean that is null when the key is absent; unboxing it directly throws
     * NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * Null when the leaves key is absent, so check it before iterating.
     */
    @SerializedName("leaves")
    @Expose
    private List<Leave> leaves;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<Leave> getLeaves() {
        return leaves;
    }
}
