/*
 * Maps the common status, message and statuskey reply; status is a Boolean, so it is null when the
 * key is missing and unboxing it then throws.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class BasicResponse {

    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
