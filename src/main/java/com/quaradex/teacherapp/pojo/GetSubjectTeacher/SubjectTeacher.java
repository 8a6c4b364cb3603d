/*
 * Gson fills these fields directly from the reply, and the getters only read them. Nothing here
 * checks status before the lists are used.
 */
package com.quaradex.teacherapp.pojo.GetSubjectTeacher;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of assign-teacher/get-subject-teacher: the section's subjects with their assigned
 * teachers, and the teachers that can be picked.
 */
public class SubjectTeacher {

    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statuskey;
    /**
     * Null, not empty, when the reply has no "subjects" key; the same holds for "teachers".
     */
    @SerializedName("subjects")
    private List<Subject> subjects;
    @SerializedName("teachers")
    private List<Teacher> teachers;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }
}
