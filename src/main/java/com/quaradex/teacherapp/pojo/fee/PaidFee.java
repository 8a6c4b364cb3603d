/*
 * Gson model of one fee payment. It holds the academic year, amount, date, receipt number and
 * transaction id as strings, plus a meta list of FeeDetail lines.
 */
package com.quaradex.teacherapp.pojo.fee;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaidFee {
    @SerializedName("academic_year")
    private String academicYear;
    /**
     * The amount is kept as text as sent, and nothing here checks that it matches the sum of the
     * fee values in meta.
     */
    @SerializedName("paid_amount")
    private String paidAmount;
    @SerializedName("paid_date")
    private String paidDate;
    /**
     * This list is null when the key is absent. Each FeeDetail in it holds one installment and fee
     * pair.
     */
    @SerializedName("meta")
    private List<FeeDetail> meta;

    @SerializedName("recp_no")
    private String recpNo;
    @SerializedName("transaction_id")
    private String transactionId;

    public String getAcademicYear() {
        return academicYear;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public List<FeeDetail> getMeta() {
        return meta;
    }

    public String getRecpNo() {
        return recpNo;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
