/*
 * Gson target for one class-and-section entry of a section list, filled from the JSON keys named
 * in the annotations.
 */
package com.quaradex.teacherapp.pojo.album;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionInfo {

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    /**
     * There are no setters, so these four values change only when Gson deserializes a response.
     */
    @SerializedName("class_id")
    @Expose
    private String classId;
    @SerializedName("class_title")
    @Expose
    private String classTitle;
    @SerializedName("section_id")
    @Expose
    private String sectionId;
    @SerializedName("section_title")
    @Expose
    private String sectionTitle;
}
