/*
 * Gson model of a named group of videos. The name labels the group, and videos holds its Video
 * entries, or null when that key is absent.
 */
package com.quaradex.teacherapp.pojo.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoSection {
    public String getName() {
        return name;
    }

    public List<Video> getVideos() {
        return videos;
    }

    @SerializedName("name")
    private String name;
    @SerializedName("videos")
    private List<Video>videos;
}
