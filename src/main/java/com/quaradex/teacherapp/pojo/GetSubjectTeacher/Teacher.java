/*
 * Gson model with three string fields read from snake_case keys; a missing key leaves its field
 * null.
 */
package com.quaradex.teacherapp.pojo.GetSubjectTeacher;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher as listed for subject assignment, and as a subject's primary or secondary teacher.
 */
public class Teacher {

    /**
     * teacher_id and employee_id are separate keys, and both are kept as strings.
     */
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("name")
    private String name;

    public String getTeacherId() {
        return teacherId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }
}
