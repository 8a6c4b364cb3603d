/*
 * Holds one subject entry from a JSON response, with Gson binding each field to the snake_case key
 * named in its @SerializedName; the ElectiveSubjects Results class collects these in its
 * class_subjects list.
 */
package com.quaradex.teacherapp.pojo.ElectiveSubjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassSubjects {

    /**
     * subject_id is kept as a String like the other two fields, so any numeric use needs parsing
     * first.
     */
    @SerializedName("subject_full_name")
    @Expose
    private String subject_full_name;
    @SerializedName("subject_id")
    @Expose
    private String subject_id;
    @SerializedName("subject_title")
    @Expose
    private String subject_title;

    public String getSubject_full_name() {
        return subject_full_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public void setSubject_full_name(String subject_full_name) {
        this.subject_full_name = subject_full_name;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }
}
