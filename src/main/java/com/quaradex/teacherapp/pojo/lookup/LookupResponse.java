/*
 * Gson target for a lookup reply: the LookupItem entries under "results", plus a status flag, a
 * status key and a message.
 */
package com.quaradex.teacherapp.pojo.lookup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LookupResponse {

    /**
     * Primitive boolean, so a reply without "status" is read as false rather than null.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("results")
    private List<LookupItem> results;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    @Expose
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public List<LookupItem> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
