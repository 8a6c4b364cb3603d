/*
 * Gson target for an attendance reply: a success flag, a status key, a message and the
 * AttendanceRecord entries read from the "results" array.
 */
package com.quaradex.teacherapp.pojo.attendance2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("results")
    private List<AttendanceRecord> results;
    /**
     * Boxed, so this is null when the key is absent, and unboxing it without a check throws.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<AttendanceRecord> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
