/*
 * Reads a bare acknowledgement reply that holds only a status flag, a status key and a message.
 * Because the flag is primitive, a missing status reads as false.
 */
package com.quaradex.teacherapp.pojo.status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statusKey;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatusKey() {
        return statusKey;
    }

    public boolean getStatus() {
        return status;
    }
}
