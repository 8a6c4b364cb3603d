/*
 * Gson target for a student list reply: StudentRecord rows under "results", a boxed success flag,
 * a status key and a message.
 */
package com.quaradex.teacherapp.pojo.student2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("results")
    private List<StudentRecord> results;
    /**
     * Boxed, so this is null when the key is absent.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<StudentRecord> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
