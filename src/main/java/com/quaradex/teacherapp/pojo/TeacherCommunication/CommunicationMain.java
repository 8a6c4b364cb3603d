/*
 * Gson maps the inbox reply's message, status, statuskey and results keys onto these fields, and
 * the getters return them unchanged.
 */
package com.quaradex.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the inbox list. Results here is this package's class.
 */
public class CommunicationMain {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private Results results;
    /**
     * Boxed Boolean: it is null when the key is missing, and unboxing it in a plain if would throw
     * NullPointerException.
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

    public Results getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
