/*
 * Gson-mapped reply that carries a list of Absentee entries under "result" alongside the usual
 * message, status and statuskey, read through getters.
 */
package com.quaradex.teacherapp.pojo.absentee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private List<Absentee> result;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<Absentee> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }


}
