/*
 * Groups an exam paper's material into four lists keyed que_pattern, que_paper, answer and
 * divided. Each list uses its own element class. All four classes have the same shape, a
 * SubjectInfo plus a list of Attachment under "subject" and "data", and each list stays null when
 * its key is absent.
 */
package com.quaradex.teacherapp.pojo.examination;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class QuestionPaper implements Serializable {
    @Expose
    @SerializedName("que_pattern")
    private List<SubjectFeed> quePattern;
    @Expose
    @SerializedName("que_paper")
    private List<SubjectBundle> quePaper;
    @Expose
    @SerializedName("answer")
    private List<SubjectContent> answer;

    @Expose
    @SerializedName("divided")
    private List<SubjectSection> divided;

    public List<SubjectContent> getAnswer() {
        return answer;
    }

    public List<SubjectSection> getDivided() {
        return divided;
    }

    public List<SubjectBundle> getQuePaper() {
        return quePaper;
    }

    public List<SubjectFeed> getQuePattern() {
        return quePattern;
    }
}
