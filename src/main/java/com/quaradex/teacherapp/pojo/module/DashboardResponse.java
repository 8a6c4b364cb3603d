/*
 * Serializable Gson-mapped dashboard reply: a boxed status flag, the list of DashboardMenuItem
 * entries under "result" and a privacy policy page string.
 */
package com.quaradex.teacherapp.pojo.module;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DashboardResponse implements Serializable {

    public Boolean getStatus() {
        return status;
    }

    /**
     * status is a Boolean, so it is null when the key is missing and getStatus returns that null.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("result")
    private ArrayList<DashboardMenuItem> result;

    @SerializedName("privacy_policy_page")
    @Expose
    private String privacyPolicyPage;


    public String getPrivacyPolicyPage() {
        return privacyPolicyPage;
    }

    public ArrayList<DashboardMenuItem> getResult() {
        return result;
    }
}
