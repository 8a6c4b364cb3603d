/*
 * Gson fills a lesson's id and title, and the getters return them unchanged.
 */
package com.quaradex.teacherapp.pojo.lesson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A lesson (chapter) of a subject, as offered in the lesson plan's lesson picker.
 */
public class LessonItem {

    /**
     * A String, so compare ids with equals.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
