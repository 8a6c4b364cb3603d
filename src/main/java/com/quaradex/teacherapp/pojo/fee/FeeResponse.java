/*
 * Gson envelope for fee data. dueFees holds a DueFee, paidFees holds a list of PaidFee entries,
 * and status, message and statuskey report the outcome.
 */
package com.quaradex.teacherapp.pojo.fee;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeeResponse {
    /**
     * DueFee declares no fields, so whatever the due_fees object contains is dropped. The only
     * thing that shows is whether the key was present, as a non-null or null value.
     */
    @SerializedName("due_fees")
    private DueFee dueFees;
    @SerializedName("paid_fees")
    private List<PaidFee> paidFees;
    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("status")
    private Boolean status;

    public DueFee getDueFees() {
        return dueFees;
    }

    public String getMessage() {
        return message;
    }

    public List<PaidFee> getPaidFees() {
        return paidFees;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statuskey;
    }
}
