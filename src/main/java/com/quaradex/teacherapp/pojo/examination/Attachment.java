/*
 * Describes one examination file entry: an id, a title, a key attachment, a single attachment
 * string and an array of attachments. It is Serializable, like every examination type here, so a
 * whole QuestionPaper tree built from it can go through Java serialization.
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attachment implements Serializable {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("key_attachment")
    @Expose
    private String keyAttachment;
    /**
     * The single value and the array map to separate keys and are filled independently, so either
     * may be null.
     */
    @SerializedName("attachment")
    @Expose
    private String attachment;
    @SerializedName("attachments")
    @Expose
    private String[] attachments;

    public String getAttachment() {
        return attachment;
    }

    public String[] getAttachments() {
        return attachments;
    }

    public String getId() {
        return id;
    }

    public String getKeyAttachment() {
        return keyAttachment;
    }

    public String getTitle() {
        return title;
    }
}
