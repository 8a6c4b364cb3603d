/*
 * Gson fills a branch's id, name and title, and turns the nested hod_list array into Hod objects.
 */
package com.quaradex.teacherapp.pojo.branch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A branch with its heads of department, for sending a lesson plan to an HOD.
 */
public class Branch {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * Null when the key is missing and possibly empty, so a branch may offer no HOD to pick.
     */
    @SerializedName("hod_list")
    @Expose
    private List<Hod> hodList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<Hod> getHodList() {
        return hodList;
    }
}
