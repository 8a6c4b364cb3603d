/*
 * Wraps a student-list reply of Student entries with a message, a Boolean status and a status key.
 * The list sits under the plural key "results", so a reply that uses "result" instead leaves the
 * list null.
 */
package com.quaradex.teacherapp.pojo.studentlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentListResponse {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statusKey;
    @SerializedName("results")
    @Expose
    private List<Student> results = null;

    public String getMessage() {
        return message;
    }

    public List<Student> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statusKey;
    }
}
