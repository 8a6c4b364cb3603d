/*
 * Groups the parts of a communication-detail payload: a details list, a single communictions
 * object and a reply list, all made of Communication entries.
 */
package com.quaradex.teacherapp.pojo.TeacherCommuniCationDetial;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Results {

    @SerializedName("details")
    @Expose
    private List<Communication> details;

    /**
     * The JSON key is matched exactly as spelled, communictions, so the response must use that
     * spelling for this field to be filled.
     */
    @SerializedName("communictions")
    @Expose
    private Communication communictions;


    @SerializedName("reply")
    @Expose
    private List<Communication> reply;


    public List<Communication> getDetails() {
        return details;
    }

    public void setDetails(List<Communication> details) {
        this.details = details;
    }

    public Communication getCommunictions() {
        return communictions;
    }

    public void setCommunictions(Communication communictions) {
        this.communictions = communictions;
    }

    public List<Communication> getReply() {
        return reply;
    }

    public void setReply(List<Communication> reply) {
        this.reply = reply;
    }
}
