/*
 * Gson fills a bus's id and title from the list reply; the getters return them unchanged.
 */
package com.quaradex.teacherapp.pojo.bus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A bus on a route. A Bus made with new Bus() has a null id and serves as the spinner's
 * "none" entry.
 */
public class Bus {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Callers must test for null here to tell the placeholder from a real bus.
     */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
