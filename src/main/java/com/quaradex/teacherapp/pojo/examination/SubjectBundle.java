/*
 * Pairs a SubjectInfo with its Attachment list for one subject; QuestionPaper uses it for the
 * que_paper entries. Either field is null when its key is absent.
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubjectBundle implements Serializable {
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
