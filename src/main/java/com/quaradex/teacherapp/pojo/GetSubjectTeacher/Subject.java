/*
 * Models a subject with its id, title, practical flag and two Teacher references, mapped from
 * snake_case JSON keys onto camelCase fields through @SerializedName. Unlike the other models here
 * it has no @Expose annotations, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation would skip every field.
 */
package com.quaradex.teacherapp.pojo.GetSubjectTeacher;

import com.google.gson.annotations.SerializedName;

public class Subject   {

    @SerializedName("subject_id")
    private String subjectId;
    @SerializedName("subject_title")
    private String subjectTitle;
    /**
     * primary_teacher and secondary_teacher each map to a nested Teacher object; either is null
     * when its key is absent or sent as JSON null.
     */
    @SerializedName("primary_teacher")
    private Teacher primaryTeacher;
    @SerializedName("secondary_teacher")
    private Teacher secondaryTeacher;
    @SerializedName("has_practical")
    private String hasPractical;

    public String getHasPractical() {
        return hasPractical;
    }

    public Teacher getPrimaryTeacher() {
        return primaryTeacher;
    }

    public Teacher getSecondaryTeacher() {
        return secondaryTeacher;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setHasPractical(String hasPractical) {
        this.hasPractical = hasPractical;
    }

    public void setPrimaryTeacher(Teacher primaryTeacher) {
        this.primaryTeacher = primaryTeacher;
    }

    public void setSecondaryTeacher(Teacher secondaryTeacher) {
        this.secondaryTeacher = secondaryTeacher;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }
}
