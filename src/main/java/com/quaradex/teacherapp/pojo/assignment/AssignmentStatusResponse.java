/*
 * Gson envelope carrying two StudentAssignment lists, submitted and remaining, plus a classes list
 * of SectionOption entries, together with status, message and statuskey.
 */
package com.quaradex.teacherapp.pojo.assignment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssignmentStatusResponse {
    /**
     * Each of the three lists stays null rather than empty when its key is missing, so each one
     * needs its own null check.
     */
    @SerializedName("submitted")
    @Expose
    private List<StudentAssignment> submitted = null;
    @SerializedName("remaining")
    @Expose
    private List<StudentAssignment> remaining = null;
    /**
     * The classes key is read into SectionOption, so each entry supplies only a label and a
     * section_id.
     */
    @SerializedName("classes")
    @Expose
    private List<SectionOption> classes = null;

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public List<SectionOption> getClasses() {
        return classes;
    }

    public String getMessage() {
        return message;
    }

    public List<StudentAssignment> getRemaining() {
        return remaining;
    }

    /**
     * Returns a boxed Boolean, so the result is null when the status key is absent.
     */
    public Boolean getStatus() {
        return status;
    }

    public String getStatusKey() {
        return statuskey;
    }

    public List<StudentAssignment> getSubmitted() {
        return submitted;
    }
}
