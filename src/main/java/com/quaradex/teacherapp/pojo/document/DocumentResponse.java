/*
 * Wraps the document list call's response: Gson fills the status flag, status key, message and
 * result list, and callers read them through getters only.
 */
package com.quaradex.teacherapp.pojo.document;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DocumentResponse {

    @SerializedName("statuskey")
    @Expose
    private String statusKey;
    @SerializedName("results")
    @Expose
    private List<DocumentItem> results = null;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }

    public List<DocumentItem> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statusKey;
    }

}
