/*
 * Wraps the alldetails array of inbox entries; the list is null when the key is absent, so check
 * it before iterating.
 */
package com.quaradex.teacherapp.pojo.TeacherCommunication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Results {

    @SerializedName("alldetails")
    @Expose
    private List<Communication> alldetails;

    public List<Communication> getAlldetails() {
        return alldetails;
    }
}
