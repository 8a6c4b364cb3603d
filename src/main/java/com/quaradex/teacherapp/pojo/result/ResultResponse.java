/*
 * Gson envelope whose result key is read as a single string rather than a list, alongside message,
 * status and statuskey.
 */
package com.quaradex.teacherapp.pojo.result;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private String result;
    /**
     * A boxed Boolean, so getStatus returns null when the status key is absent.
     */
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statuskey;
    }
}
