/*
 * Gson-mapped single event: title, start and end dates, description, detail and an attachment, all
 * kept as strings exactly as the reply sends them and read through getters.
 */
package com.quaradex.teacherapp.pojo.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventItem {

    @SerializedName("event_title")
    @Expose
    private String eventTitle;
    /**
     * Dates arrive as plain strings; nothing here parses or checks them, so formatting and
     * ordering are up to the caller.
     */
    @SerializedName("event_from_date")
    @Expose
    private String eventFromDate;
    @SerializedName("event_to_date")
    @Expose
    private String eventToDate;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("detail")
    @Expose
    private String detail;

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getEventFromDate() {
        return eventFromDate;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventToDate() {
        return eventToDate;
    }

    @SerializedName("event_attachment")
    @Expose
    private String eventAttachment;

    public String getEventAttachment() {
        return eventAttachment;
    }
}
