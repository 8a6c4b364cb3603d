/*
 * Maps one subject id and title inside a ClassGroup's subjects list.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectInfo {
    /**
     * Ids arrive and are returned as strings, and neither field has a setter, so only
     * deserialization fills them.
     */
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

    /** Same as getSubjectTitle (the name the subject pickers use). */
    public String getSubjectName() {
        return subjectTitle;
    }
}
