/*
 * Maps one section id and title inside a ClassGroup's sections list; both stay null when their
 * keys are absent.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionInfo {
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;

    public String getSectionTitle() {
        return sectionTitle;
    }

    public String getSectionId() {
        return sectionId;
    }
}
