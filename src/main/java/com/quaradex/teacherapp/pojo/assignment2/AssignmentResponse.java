/*
 * Wraps one reply that carries a message, a status key, a success flag and the AssignmentItem rows
 * under "results". When a key is missing, the primitive status reads false and results stays null
 * rather than empty, so callers check for null before iterating.
 */
package com.quaradex.teacherapp.pojo.assignment2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private List<AssignmentItem> results;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<AssignmentItem> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
