/*
 * Gson fills an album's title and turns its image array into AlbumImage objects.
 */
package com.quaradex.teacherapp.pojo.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One album of the gallery: its title and its images.
 */
public class AlbumGroup {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null when images is absent; an album may also arrive with an empty list.
     */
    @SerializedName("images")
    @Expose
    private List<AlbumImage> images;

    public String getTitle() {
        return title;
    }

    public List<AlbumImage> getImages() {
        return images;
    }
}
