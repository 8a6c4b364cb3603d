/*
 * Gson envelope for a section list. The results field carries the SectionInfo entries, while
 * status, message and statuskey report the outcome of the call.
 */
package com.quaradex.teacherapp.pojo.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionResponse {
    public String getMessage() {
        return message;
    }

    public List<SectionInfo> getResults() {
        return results;
    }

    /**
     * Returns a boxed Boolean, so the result is null rather than false when the JSON has no status
     * key.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statuskey;
    }

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private List<SectionInfo> results;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
}
