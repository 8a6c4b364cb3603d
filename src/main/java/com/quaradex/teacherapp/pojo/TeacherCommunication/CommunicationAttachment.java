/*
 * Holds one attachment tile's text and its flag, filled by Gson and read through two getters.
 */
package com.quaradex.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One tile of the compose screen's attachment grid. is_added is true for a file already on the
 * server, whose attachment is its server file name; otherwise attachment is a local path.
 */
public class CommunicationAttachment {

    @SerializedName("attachment")
    @Expose
    private String attachment;
    /**
     * A primitive boolean, so a JSON object without is_added reads as false and the tile is
     * treated as a local path.
     */
    @SerializedName("is_added")
    @Expose
    private boolean is_added;

    public String getAttachment() {
        return attachment;
    }

    public boolean isIs_added() {
        return is_added;
    }
}
