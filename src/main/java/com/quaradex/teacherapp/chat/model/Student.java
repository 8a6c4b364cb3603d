/*
 * Gson fills the private fields straight from the reply's JSON keys through reflection, and there
 * are no setters. A missing key leaves its field null.
 */
package com.quaradex.teacherapp.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A student offered for a chat group (chat-communication/my-students). The selection adapters
 * key on getId() and the screens on getUniqueId(), so both return the unique id.
 */
public class Student {

    @Expose
    @SerializedName("unique_id")
    private String uniqueId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("class_name")
    private String className;
    /**
     * Read by both getSection and getSectionName, so the two always agree.
     */
    @Expose
    @SerializedName("section_name")
    private String sectionName;

    public String getId() {
        return uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public String getSection() {
        return sectionName;
    }

    public String getSectionName() {
        return sectionName;
    }
}
