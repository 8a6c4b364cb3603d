/*
 * Gson target for one exam entry. The id, title, code and maximum marks all arrive as strings, so
 * any arithmetic on the marks needs parsing first.
 */
package com.quaradex.teacherapp.pojo.exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExamItem {

    @Expose
    @SerializedName("exam_id")
    private String examId;
    @Expose
    @SerializedName("exam_title")
    private String examTitle;
    @Expose
    @SerializedName("exam_code")
    private String examCode;
    @Expose
    @SerializedName("maximum_marks")
    private String maximumMarks;

    public String getExamCode() {
        return examCode;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getMaximumMarks() {
        return maximumMarks;
    }


}
