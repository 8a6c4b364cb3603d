/*
 * Gson target for one subject assignment. It links a subject id and title to a class and a
 * section, each given both as an id and a title, plus a "mid_exam" value.
 */
package com.quaradex.teacherapp.pojo.subject;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectItem {

    @Expose
    @SerializedName("class_id")
    private String classId;
    /**
     * Kept exactly as the raw string sent, and nothing here interprets it.
     */
    @Expose
    @SerializedName("mid_exam")
    private String midExam;
    @Expose
    @SerializedName("section_id")
    private String sectionId;
    @Expose
    @SerializedName("subject_id")
    private String subjectId;
    @Expose
    @SerializedName("subject_title")
    private String subjectTitle;
    @Expose
    @SerializedName("class_title")
    private String classTitle;
    @Expose
    @SerializedName("section_title")
    private String sectionTitle;

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getMidExam() {
        return midExam;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

}
