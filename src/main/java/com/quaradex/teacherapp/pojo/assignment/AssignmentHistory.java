/*
 * Gson model of one history entry, holding a status, a comment, an attachment, an update date and
 * the name of whoever made the update, all as strings.
 */
package com.quaradex.teacherapp.pojo.assignment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * This class is Serializable, which StudentAssignment relies on when it serializes its list of
 * these entries.
 */
public class AssignmentHistory implements Serializable {
    @SerializedName("comment")
    private String comment;
    @SerializedName("status")
    private String status;
    @SerializedName("update_date")
    private String updateDate;
    @SerializedName("updated_by_name")
    private String updatedByName;

    public String getAttachment() {
        return attachment;
    }

    @SerializedName("attachment")
    private String attachment;

    public String getComment() {
        return comment;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }
}
