/*
 * Plain holder for a message attachment: file path, name, format, size, thumbnail and download
 * URL, plus local download and upload state. MessageItem embeds it, so these fields become columns
 * of the messages table. The three int fields carry @Exclude, so Firestore neither writes nor
 * reads them.
 */
package com.quaradex.teacherapp.chatmodule.roomdb.entity;

import androidx.room.Ignore;

import com.google.firebase.firestore.Exclude;

public class MediaInfo {

    public String mediaPath;
    public String mediaName;
    public String mediaFormat;
    /**
     * The size is kept as text, not as a number.
     */
    public String mediaSize;
    public String mediaThumb;
    public String downloadUrl;
    @Exclude
    public int downloadId;
    @Exclude
    public int downloadStatus;
    /**
     * Starts at 0 under either constructor, as downloadId and downloadStatus do by Java's default.
     */
    @Exclude
    public int uploadStatus = 0;

    public MediaInfo() {
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "media_path='" + mediaPath + '\'' +
                ", media_name='" + mediaName + '\'' +
                ", media_format='" + mediaFormat + '\'' +
                ", media_size='" + mediaSize + '\'' +
                ", media_thumb='" + mediaThumb + '\'' +
                ", download_id=" + downloadId +
                ", download_status=" + downloadStatus +
                ", upload_status=" + uploadStatus +
                ", download_url=" + downloadUrl +
                '}';
    }

    /**
     * Ignored by Room, and it sets only the four file fields, leaving the thumbnail, the URL and
     * the status values at their defaults.
     */
    @Ignore
    public MediaInfo(String mediaPath, String mediaName, String mediaFormat, String mediaSize) {
        this.mediaPath = mediaPath;
        this.mediaName = mediaName;
        this.mediaFormat = mediaFormat;
        this.mediaSize = mediaSize;
    }
}
