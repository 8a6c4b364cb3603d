/*
 * Maps one class entry: its id and title plus the subjects and sections offered in it, each list
 * null when its key is absent.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassGroup {
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("subjects")
    @Expose
    private List<SubjectInfo> subjects;
    /**
     * The blank line does not detach the annotation; it still names the sections list.
     */
    @SerializedName("sections")

    @Expose
    private List<SectionInfo> sections;

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public List<SectionInfo> getSections() {
        return sections;
    }

    public List<SubjectInfo> getSubjects() {
        return subjects;
    }

    /** Same as getClassTitle (the name the class pickers use). */
    public String getClassName() {
        return classTitle;
    }
}
