/*
 * Gson fills the four fields straight from the JSON keys named in @SerializedName, and the getters
 * only hand them back, some under two names. A reply without "status" reads as false because the
 * field is a primitive. A reply without "results" gives a null list from getData, so callers check
 * both before use. @Expose only matters when the Gson instance excludes fields that lack it.
 */
package com.quaradex.teacherapp.pojo.lesson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get-lesson, add-lesson and add-lesson-plan. Callers read it both ways: isStatus and
 * isSuccess both read "status", getStatuskey and getCode both read "statuskey". getData is the
 * lesson list of get-lesson.
 */
public class LessonResponse {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("results")
    @Expose
    private List<LessonItem> results;

    public boolean isStatus() {
        return status;
    }

    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public String getCode() {
        return statuskey;
    }

    public List<LessonItem> getData() {
        return results;
    }
}
