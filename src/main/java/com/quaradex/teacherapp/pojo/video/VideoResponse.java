/*
 * Gson envelope whose details key holds VideoSection groups, each with its own videos. Status and
 * message report the outcome, and there is no statuskey field here.
 */
package com.quaradex.teacherapp.pojo.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoResponse {
    public List<VideoSection> getDetails() {
        return details;
    }

    @SerializedName("details")
    private List<VideoSection>details;

    public String getMessage() {
        return message;
    }

    @SerializedName("message")
    private String message;

    /**
     * A boxed Boolean, so this returns null when the status key is absent.
     */
    public Boolean getStatus() {
        return status;
    }

    @SerializedName("status")
    private Boolean status;
}
