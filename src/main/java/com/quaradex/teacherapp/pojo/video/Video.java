/*
 * Gson model of one video, holding its video_id, name, description and added date, all as strings
 * exposed only through getters.
 */
package com.quaradex.teacherapp.pojo.video;

import com.google.gson.annotations.SerializedName;

public class Video {

    public String getAddedDate() {
        return addedDate;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public String getVideoId() {
        return videoId;
    }

    @SerializedName("video_id")
    private String videoId;
    /**
     * The added date is kept as text as sent and is not parsed into a date here.
     */
    @SerializedName("added_date")
    private String  addedDate;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
}
