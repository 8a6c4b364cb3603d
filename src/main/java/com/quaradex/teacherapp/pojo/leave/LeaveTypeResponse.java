/*
 * Gson envelope listing LeaveType entries under the result key, alongside message, statuskey and
 * status.
 */
package com.quaradex.teacherapp.pojo.leave;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveTypeResponse {
    public String getMessage() {
        return message;
    }

    public List<LeaveType> getResult() {
        return result;
    }

    public String getStatusKey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }

    @SerializedName("result")
    private
    List<LeaveType> result;
    @SerializedName("message")
    private
    String message;
    @SerializedName("statuskey")
    private
    String statuskey;
    /**
     * A primitive boolean, so a missing status key reads as false. The boxed status fields
     * elsewhere read as null instead.
     */
    @SerializedName("status")
    private
    boolean status;
   }
