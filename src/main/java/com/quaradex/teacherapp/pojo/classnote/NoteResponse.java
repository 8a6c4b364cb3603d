/*
 * Wraps a class-note reply whose "results" array becomes the NoteItem list. It also carries a
 * message, a status key, a nullable success flag, an attachment file path and a heading.
 */
package com.quaradex.teacherapp.pojo.classnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoteResponse {

    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Because the type is the Boolean wrapper, it is null when the key is absent, so unboxing it
     * in a condition needs a null check first.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * Neither this field nor heading has a getter, so both are visible only through toString.
     */
    @SerializedName("attachment_file_path")
    @Expose
    private String attachmentFilePath;
    @SerializedName("results")
    @Expose
    private List<NoteItem> results;
    @SerializedName("heading")
    @Expose
    private String heading;

    public List<NoteItem> getResults() {
        return results;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    @Override
    public String toString() {
        return "ClassPojo [message = " + message + ", results = " + results + ", status = " + status + ", attachment_file_path = " + attachmentFilePath + ", heading = " + heading + "]";
    }
}
