/*
 * A short student entry with full name, id and subjects, where subjects is mapped as one string,
 * not a list.
 */
package com.quaradex.teacherapp.pojo.studentlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Student {
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("student_id")
    @Expose
    private String studentId;
    @SerializedName("subjects")
    @Expose
    private String subjects;

    public String getFullName() {
        return fullName;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getSubjects() {
        return subjects;
    }
}
