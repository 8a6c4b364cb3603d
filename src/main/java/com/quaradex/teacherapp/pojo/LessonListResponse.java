/*
 * Maps a status reply whose result is a list of lessons, each holding only an id and a title.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonListResponse {

    /**
     * A Boolean, so it is null when absent and unboxing it then throws.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("result")
    @Expose
    private List<Lesson> result;

    public String getMessage() {
        return message;
    }

    public List<Lesson> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    /**
     * A static nested class, so a Lesson can be created without a LessonListResponse instance,
     * unlike DetailsResponse.StatusDate.
     */
    public static class Lesson {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("lesson_title")
        @Expose
        private String lessonTitle;

        public String getId() {
            return id;
        }

        public String getLessonTitle() {
            return lessonTitle;
        }
    }
}
