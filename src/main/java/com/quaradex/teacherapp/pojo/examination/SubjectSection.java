/*
 * Holds one subject's entry for QuestionPaper's divided list, pairing a SubjectInfo with the
 * Attachment files found under the JSON key "data".
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubjectSection implements Serializable {
    @Expose
    @SerializedName("subject")
    private SubjectInfo subject;
    @Expose
    @SerializedName("data")
    private List<Attachment> data;

    public List<Attachment> getData() {
        return data;
    }

    public SubjectInfo getSubject() {
        return subject;
    }
}
