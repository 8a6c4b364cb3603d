/*
 * Maps the status, message and statuskey reply with @Expose on each field. Its status is a
 * primitive that reads false when missing, where BasicResponse uses a nullable Boolean.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlagResponse {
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

    public String getStatuskey() {
        return statuskey;
    }

    public boolean isStatus() {
        return status;
    }
}
