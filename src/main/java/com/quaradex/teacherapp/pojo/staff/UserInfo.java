/*
 * Gson target for one user entry that may carry a staff, teacher or student id, together with a
 * short name and a full name.
 */
package com.quaradex.teacherapp.pojo.staff;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * Every field is a string that stays null when its key is absent, so a reply can fill some ids
     * and leave the others null.
     */
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("staff_id")
    private String staffId;
    @Expose
    @SerializedName("teacher_id")
    private String teacherId;
    @Expose
    @SerializedName("full_name")
    private String fullName;
    @Expose
    @SerializedName("student_id")
    private String studentId;

    public String getFullName() {
        return fullName;
    }

    public String getName() {
        return name;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getTeacherId() {
        return teacherId;
    }
}
