/*
 * Gson model pairing a label with a section_id, both read as strings from the keys of the same
 * names. The class is declared Serializable.
 */
package com.quaradex.teacherapp.pojo.assignment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionOption implements Serializable {
    @SerializedName("label")
    private String label;
    @SerializedName("section_id")
    private String sectionId;

    public String getLabel() {
        return label;
    }

    public String getSectionId() {
        return sectionId;
    }
}
