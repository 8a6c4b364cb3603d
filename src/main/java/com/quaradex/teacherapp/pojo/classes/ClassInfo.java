/*
 * Describes one combination of class, section and subject, with ids and titles mapped from JSON.
 * The fields are public, so they can be set directly as well as through Gson.
 */
package com.quaradex.teacherapp.pojo.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassInfo {
    /**
     * Every field starts as an empty string. Because the type has a no-argument constructor, Gson
     * runs these initializers, so a key absent from the JSON leaves "" rather than null.
     */
    @SerializedName("class_id")
    @Expose
    public String classId = "";
    @SerializedName("section_id")
    @Expose
    public String sectionId = "";
    @SerializedName("class_title")
    @Expose
    public String classTitle = "";
    @SerializedName("section_title")
    @Expose
    public String sectionTitle = "";
    @SerializedName("subject_title")
    @Expose
    public String subjectTitle = "";
    @SerializedName("subject_id")
    @Expose
    public String subjectId = "";

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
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
