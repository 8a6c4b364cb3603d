/*
 * Maps a status reply whose result holds ClassGroup entries.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassListResponse {

    /**
     * A primitive boolean, so a missing status reads as false, unlike the Boolean used in
     * BasicResponse.
     */
    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("result")
    private List<ClassGroup> result;

    public List<ClassGroup> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public boolean isStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

}
