/*
 * Gson fills the name, roll number and image file name from each absentee object; only getters
 * exist.
 */
package com.quaradex.teacherapp.pojo.absentee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student absent from one attendance entry. student_image is a file name under the student
 * image folder.
 */
public class Absentee {

    @SerializedName("student_name")
    @Expose
    private String studentName;
    /**
     * A String, so sorting by it is textual and "10" comes before "9".
     */
    @SerializedName("roll_no")
    @Expose
    private String rollNo;
    @SerializedName("student_image")
    @Expose
    private String studentImage;

    public String getStudentName() {
        return studentName;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getStudentImage() {
        return studentImage;
    }
}
