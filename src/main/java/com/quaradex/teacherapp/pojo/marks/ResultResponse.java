/*
 * Gson target for a marks reply whose "result" object maps to ResultData, next to a message, a
 * status key and a boxed success flag.
 */
package com.quaradex.teacherapp.pojo.marks;

import com.google.gson.annotations.SerializedName;

public class ResultResponse {

    @SerializedName("message")
    private String message;
    /**
     * ResultData declares no fields, so only whether this is null carries information.
     */
    @SerializedName("result")
    private ResultData result;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public ResultData getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

}
