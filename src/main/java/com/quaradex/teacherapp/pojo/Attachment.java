/*
 * Holds one attachment entry from the JSON: a file name or path, its id and a flag. The extra
 * accessors read and write the same attachment field under other names.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class Attachment {
    /**
     * Field initializers run in the no-arg constructor, so keys missing from the JSON leave "" and
     * false rather than null.
     */
    @SerializedName("attachment")
    String attachment="";
    @SerializedName("attachment_id")
    String attachmentId="";
    @SerializedName("is_added")
    boolean added=false;

    public Attachment() {
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * The local path of a picked file, or the server file name of an uploaded one.
     */
    public String getPath() {
        return attachment;
    }

    /**
     * Same as getPath (the name CreateDocumentActivity uses).
     */
    public String getFile() {
        return attachment;
    }

    public void setFile(String file) {
        this.attachment = file;
    }

    /**
     * True for an attachment already on the server.
     */
    public boolean isUploaded() {
        return added;
    }

    /**
     * attachmentId and added have no setters, so outside deserialization this constructor is the
     * only way to set them.
     */
    public Attachment(String attachment, String attachmentId, boolean added) {
        this.attachment = attachment;
        this.attachmentId = attachmentId;
        this.added = added;
    }

}
