/*
 * Top-level envelope for a student-detail response, pairing message, status and statuskey with a
 * results object that Gson parses into the same-package StudentData type.
 */
package com.quaradex.teacherapp.pojo.StudentDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetail {


    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private StudentData results;
    /**
     * Boxed Boolean: null when status is absent, and unboxing that null in a condition throws
     * NullPointerException, so test it with Boolean.TRUE.equals.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public StudentData getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResults(StudentData results) {
        this.results = results;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }
}
