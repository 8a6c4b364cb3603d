/*
 * Pairs a subject id with its title, read from the JSON keys subject_id and subject_title;
 * SubjectListResponse carries a list of these.
 */
package com.quaradex.teacherapp.pojo.attendance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subject2 {
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("subject_title")
    @Expose
    private String subjectTitle;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }
}
