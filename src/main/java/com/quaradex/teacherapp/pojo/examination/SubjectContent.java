/*
 * Holds one subject's material for QuestionPaper's answer list: a SubjectInfo and its Attachment
 * list.
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubjectContent implements Serializable {
    @SerializedName("subject")
    private SubjectInfo subject;
    @SerializedName("data")
    private List<Attachment> data;

    public List<Attachment> getData() {
        return data;
    }

    public SubjectInfo getSubject() {
        return subject;
    }
}
