/*
 * Gson maps the bus list reply's status, message, statuskey and results array onto these fields.
 */
package com.quaradex.teacherapp.pojo.bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusListResponse {

    /**
     * Boxed, so null when the key is missing; unboxing it directly would throw
     * NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("results")
    @Expose
    private List<Bus> results;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<Bus> getResults() {
        return results;
    }
}
