/*
 * Carries the display labels shared by every subject group in a QuestionPaper: the class title,
 * the full subject name and the section title. It holds titles only, with no ids.
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubjectInfo implements Serializable {
    @Expose
    @SerializedName("class_title")
    private String classTitle;
    @Expose
    @SerializedName("subject_full_name")
    private String subjectFullName;
    @Expose
    @SerializedName("section_title")
    private String sectionTitle;

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSubjectFullName() {
        return subjectFullName;
    }
}
