/*
 * Wraps an attendance reply: a status flag, a message, a status key and the list of
 * AttendanceRecord entries under the JSON key "result".
 */
package com.quaradex.teacherapp.pojo.attendance;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceResponse {
    @SerializedName("message")
    private String message;
    /**
     * A Boolean wrapper, so getStatus returns null rather than false when the key is missing, and
     * unboxing that null would throw.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("result")
    private List<AttendanceRecord> results ;
    @SerializedName("statuskey")
    private String statusKey;

    public String getMessage() {
        return message;
    }

    public List<AttendanceRecord> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statusKey;
    }
}
