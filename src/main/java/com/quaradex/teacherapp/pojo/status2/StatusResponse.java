/*
 * Gson envelope carrying only the outcome of a call: a status flag, a message and a statuskey.
 */
package com.quaradex.teacherapp.pojo.status2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    /**
     * A primitive boolean, so an absent status key reads as false rather than null.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public String getStatusKey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
