/*
 * Maps one section entry of the kind TeacherDetails uses for class_teacher, lecture_sections and
 * my_class.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

public class ClassSection {
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("section_title")
    private String sectionTitle;
    @SerializedName("class_title")
    private String classTitle;
    @SerializedName("section_class_id")
    private String sectionClassId;
    /**
     * Primitive, so a missing student_edit reads as false.
     */
    @SerializedName("student_edit")
    private boolean studentEdit;

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionClassId() {
        return sectionClassId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isStudentEdit() {
        return studentEdit;
    }
}
