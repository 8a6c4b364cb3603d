/*
 * Serializable holder for a photo URL and its caption, mapped by Gson; both default to empty
 * strings, and after construction only the caption can be changed.
 */
package com.quaradex.teacherapp.pojo.category;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaMetaBean implements Serializable {

    @SerializedName("photoUrl")
    private String photoUrl="";

    @SerializedName("photo_caption")
    private String photoCaption="";


    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoCaption() {
        return photoCaption;
    }

    public void setPhotoCaption(String photoCaption) {
        this.photoCaption = photoCaption;
    }

    @Override
    public String toString() {
        return "MediaMetaBean{" +
                "photoUrl='" + photoUrl + '\'' +
                ",photo_caption='" + photoCaption + '\'' +
                '}';
    }
    /**
     * Gson builds instances through this no-argument constructor, so the empty-string initializers
     * run and stay in place when a key is absent.
     */
    public MediaMetaBean() {
    }
    public MediaMetaBean(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
