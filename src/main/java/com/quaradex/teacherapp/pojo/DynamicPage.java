/*
 * Maps one configurable page entry (title, link, icon, order and an enabled flag) from the
 * dynamic_pages list in TeacherDetails. Being Serializable, an instance can pass through Java
 * serialization, such as an Android Intent extra.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DynamicPage implements Serializable {

    @SerializedName("is_enable")
    @Expose
    private boolean enabled;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("link")
    @Expose

    private String link;

    @SerializedName("icon")
    @Expose
    private String icon;

    /**
     * Primitive, so a missing index_no reads as 0; nothing in this class sorts by it.
     */
    @SerializedName("index_no")
    @Expose
    private int indexNo;

    public String getIcon() {
        return icon;
    }

    public int getIndexNo() {
        return indexNo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Leaves icon null and indexNo 0.
     */
    public DynamicPage(boolean enabled, String title, String link) {
        this.enabled = enabled;
        this.title = title;
        this.link = link;
    }
    public DynamicPage() {

    }

    public String getLink() {
        return link;
    }
}
