package com.quaradex.teacherapp.pojo.subject2;

import com.google.gson.annotations.SerializedName;

public class SubjectResponse {

    @SerializedName("message")
    private String message;

    /**
     * Gson expects a JSON object here and throws if results is an array.
     */
    @SerializedName("results")
    private SubjectResult results;

    @SerializedName("status")
    private Boolean status;

    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public SubjectResult getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
