/*
 * Gson target for a subject list reply. The SubjectItem entries come from the "subjects" key
 * rather than "results", alongside a status, a status key and a message.
 */
package com.quaradex.teacherapp.pojo.subject;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubjectResponse {

    /**
     * Primitive, so an absent key means false.
     */
    @SerializedName("status")
    private boolean status;
    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("subjects")
    private List<SubjectItem> subjects;
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public List<SubjectItem> getSubjects() {
        return subjects;
    }

    public boolean getStatus() {
        return status;
    }
}
