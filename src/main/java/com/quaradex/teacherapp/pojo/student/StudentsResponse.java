/*
 * Wraps a student reply: a message, a Boolean status, a status key and the StudentInfo list under
 * the JSON key "result". The key is singular, unlike the "results" key in StudentListResponse.
 */
package com.quaradex.teacherapp.pojo.student;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentsResponse {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statusKey;
    /**
     * Null when the key is absent, while an empty JSON array gives an empty list.
     */
    @SerializedName("result")
    @Expose
    private List<StudentInfo> results = null;

    public String getMessage() {
        return message;
    }

    public List<StudentInfo> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statusKey;
    }
}
