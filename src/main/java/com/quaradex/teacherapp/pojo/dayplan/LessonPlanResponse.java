/*
 * Wraps a lesson-plan list reply with a message, a status key, a success flag and the
 * LessonPlanItem rows under "results". The primitive status reads false when the key is absent,
 * and results then stays null.
 */
package com.quaradex.teacherapp.pojo.dayplan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LessonPlanResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private List<LessonPlanItem> results;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<LessonPlanItem> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
