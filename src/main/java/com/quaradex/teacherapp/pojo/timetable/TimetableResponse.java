/*
 * Gson envelope for a timetable. The results field holds the LectureEntry rows, alongside message,
 * status, statuskey and a heading string.
 */
package com.quaradex.teacherapp.pojo.timetable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimetableResponse {

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statuskey;
    }

    public List<LectureEntry> getResults() {
        return results;
    }

    @SerializedName("results")
    @Expose
    private List<LectureEntry>results;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A boxed Boolean, so getStatus returns null when the status key is missing.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("heading")
    @Expose
    private String heading;

    /**
     * Prints message, results, status and heading, but not statuskey. The results list prints
     * through its own toString, which calls each LectureEntry's toString, and it shows as null
     * when absent. This is the only member that reads heading.
     */
    @Override
    public String toString() {
        return "ClassPojo [message = "+message+", results = "+results+", status = "+status+", heading = "+heading+"]";
    }
}
