/*
 * Wraps an examination attachment reply: a status, a message, an attachment URL, and one
 * QuestionPaper object stored under the plural JSON key "results".
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttachmentResponse implements Serializable {
    /**
     * A Boolean wrapper: it is null when the key is missing, so unboxing it directly would throw
     * NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("attachment_url")
    private String attachmentUrl;
    @Expose
    @SerializedName("results")
    private QuestionPaper results;

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public QuestionPaper getResults() {
        return results;
    }
}
