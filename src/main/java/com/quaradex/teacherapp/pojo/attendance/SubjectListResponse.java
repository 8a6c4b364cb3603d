/*
 * Wraps a subject-list reply: a status, a message, a status key and an ArrayList of Subject2 under
 * the JSON key "result".
 */
package com.quaradex.teacherapp.pojo.attendance;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectListResponse {

    /**
     * Primitive, so a missing status key reads as false.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statusKey;
    /**
     * Stays null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("result")
    private ArrayList<Subject2> results;

    public String getMessage() {
        return message;
    }

    public ArrayList<Subject2> getResults() {
        return results;
    }

    public boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statusKey;
    }
}
