/*
 * Holds one assignment row that Gson fills from a JSON object by reflection, matching each private
 * field to its snake_case key. With no setters, values are only read back through the getters.
 * Every value, including the id and both dates, stays the String the server sent.
 * AssignmentResponse holds a list of these under "results".
 */
package com.quaradex.teacherapp.pojo.assignment2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssignmentItem {

    @SerializedName("from_date")
    @Expose
    private String fromDate;

    @SerializedName("full_name")
    @Expose
    private String fullName;

    @SerializedName("to_date")
    @Expose
    private String toDate;
    /**
     * The JSON key is the single word classsection, not class_section, so the mapping depends on
     * that exact spelling.
     */
    @SerializedName("classsection")
    @Expose
    private String classSection;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;

    public String getClassSection() {
        return classSection;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getToDate() {
        return toDate;
    }
}
