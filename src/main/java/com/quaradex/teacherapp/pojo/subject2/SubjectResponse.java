/*
 * Wraps a subject list reply with a message, a status key and a nullable success flag. None of the
 * fields carry @Expose, so only a Gson instance that does not filter on that annotation fills
 * them.
 */
package com.quaradex.teacherapp.pojo.subject2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectResponse {

    @SerializedName("message")
    private String message;

    /**
     * The subjects of the reply, a JSON array of SubjectItem.
     */
    @SerializedName("results")
    private List<SubjectItem> results;

    /**
     * A Boolean wrapper, so it is null when the key is absent and needs a null check before
     * unboxing.
     */
    @SerializedName("status")
    private Boolean status;

    @SerializedName("statuskey")
    private String statuskey;

    public String getMessage() {
        return message;
    }

    public List<SubjectItem> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
