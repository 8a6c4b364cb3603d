/*
 * Holds one subject's id and full name, both read by Gson as Strings with no setters.
 */
package com.quaradex.teacherapp.pojo.subject2;

import com.google.gson.annotations.SerializedName;

public class SubjectItem {

    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("subject_full_name")
    private String subjectFullName;

    public String getSubjectFullName() {
        return subjectFullName;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
