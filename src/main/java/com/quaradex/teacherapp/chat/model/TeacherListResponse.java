/*
 * Gson envelope for the teacher list reply, read the same way as StudentListResponse: isSuccess is
 * "status" (false when absent), getCode is "statuskey" and getData is the "results" list of
 * Teacher2 (null when absent).
 */
package com.quaradex.teacherapp.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherListResponse {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("results")
    @Expose
    private List<Teacher2> results;

    public boolean isSuccess() {
        return status;
    }

    public String getCode() {
        return statuskey;
    }

    public List<Teacher2> getData() {
        return results;
    }
}
