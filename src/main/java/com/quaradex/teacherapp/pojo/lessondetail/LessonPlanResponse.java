/*
 * Gson-mapped reply for one lesson plan, wrapping a LessonPlanResults object under "results" with
 * status, statuskey and message.
 */
package com.quaradex.teacherapp.pojo.lessondetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LessonPlanResponse {
    /**
     * A primitive boolean, unlike the Boolean in most other replies here: a missing "status" reads
     * as false instead of null.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("results")
    private LessonPlanResults results;

    public String getMessage() {
        return message;
    }

    public LessonPlanResults getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
