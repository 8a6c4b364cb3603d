/*
 * Gson fills one HOD's id and name, which the getters read back unchanged.
 */
package com.quaradex.teacherapp.pojo.branch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A head of department a lesson plan can be sent to.
 */
public class Hod {

    /**
     * Kept as a String so it can be sent back as is.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
