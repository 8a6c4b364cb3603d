/*
 * Holds one attachment of a class note, read by Gson. It stays Serializable because NoteItem
 * serializes its list of these.
 */
package com.quaradex.teacherapp.pojo.classnote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoteAttachment implements Serializable {

    /**
     * Reading accepts the key attach_id or the key id, and writing uses attach_id. If one object
     * has both keys, the value Gson reads last is kept.
     */
    @SerializedName(alternate = "id" , value = "attach_id")
    @Expose
    private String attachId;
    @SerializedName("attachment")
    @Expose
    private String attachment;

    public String getAttachId() {
        return attachId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Formats both fields for logging, and NoteItem.toString shows each attachment through it.
     */
    @Override
    public String toString() {
        return "ClassPojo [attach_id = " + attachId + ", attachment = " + attachment + "]";
    }
}
