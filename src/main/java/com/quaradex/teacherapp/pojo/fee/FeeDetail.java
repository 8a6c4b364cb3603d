/*
 * Gson model of one line of a payment's meta list, holding an installment label and its fee, both
 * as text.
 */
package com.quaradex.teacherapp.pojo.fee;

import com.google.gson.annotations.SerializedName;

public class FeeDetail {
    @SerializedName("installment")
    private String installment;
    @SerializedName("fee")
    private String fee;

    public String getFee() {
        return fee;
    }

    public String getInstallment() {
        return installment;
    }
}
