/*
 * Gson fills the gallery reply's status, message, status key, image folder and album groups.
 */
package com.quaradex.teacherapp.pojo.gallery;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of my-gallery. isSuccess reads "status". image_url is the folder the image names are
 * served from.
 */
public class AlbumResponse {

    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * An image's address is this folder joined with AlbumImage.getImageName; the class itself does
     * not join them.
     */
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    /**
     * Null when album_groups is absent.
     */
    @SerializedName("album_groups")
    @Expose
    private List<AlbumGroup> albumGroups;

    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<AlbumGroup> getAlbumGroups() {
        return albumGroups;
    }
}
