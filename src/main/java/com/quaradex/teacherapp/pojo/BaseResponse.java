/*
 * Gson model of a reply's status flag, message and status key, read through renamed getters.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reply that carries only its outcome. isSuccess reads "status" and getErrorCode reads
 * "statuskey".
 */
public class BaseResponse {

    /**
     * A missing "status" key leaves the field false, so isSuccess treats an absent flag as
     * failure.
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

    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return statuskey;
    }
}
