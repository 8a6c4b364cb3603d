/*
 * A Gson-filled reply holding the status flag, message, status key and the list of branches.
 */
package com.quaradex.teacherapp.pojo.branch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of lesson_plan_hod: the branches and their HODs. isSuccess reads "status" and
 * getErrorCode reads "statuskey".
 */
public class BranchListResponse {

    /**
     * Primitive boolean, so a reply without a status key makes isSuccess return false.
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
    /**
     * Null when the data key is absent, even when isSuccess is true.
     */
    @SerializedName("data")
    @Expose
    private List<Branch> data;

    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return statuskey;
    }

    public List<Branch> getData() {
        return data;
    }
}
