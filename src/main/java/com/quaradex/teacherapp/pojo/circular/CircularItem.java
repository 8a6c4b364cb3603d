/*
 * Gson fills these shared fields into whichever concrete subclass the response declares; the
 * abstract class itself is never instantiated.
 */
package com.quaradex.teacherapp.pojo.circular;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What teacher and student circulars share, so both can sit in the starred list. isStudent tells
 * which of the two an item is. teacher_ids is the comma-separated list of teachers who have viewed
 * the circular.
 */
public abstract class CircularItem {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("file_name")
    @Expose
    private String fileName;
    /**
     * Mutable through setTeacherIds. To test for one teacher, split on commas and compare whole
     * ids, since a substring search for "1" would also match "12".
     */
    @SerializedName("teacher_ids")
    @Expose
    private String teacherIds;
    /**
     * Primitive boolean, so it is false when the key is absent.
     */
    @SerializedName("starred")
    @Expose
    private boolean starred;

    public abstract boolean isStudent();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTeacherIds() {
        return teacherIds;
    }

    public void setTeacherIds(String teacherIds) {
        this.teacherIds = teacherIds;
    }

    public boolean isStarred() {
        return starred;
    }

    /**
     * Changes only this in-memory object; nothing here sends the change anywhere.
     */
    public void setStarred(boolean starred) {
        this.starred = starred;
    }
}
