/*
 * Gson-mapped reply that wraps a list of EventItem entries under "events" with message, status and
 * statuskey.
 */
package com.quaradex.teacherapp.pojo.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventsResponse {

    @SerializedName("events")
    @Expose
    private List<EventItem> events = null;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;

    public List<EventItem> getEvents() {
        return events;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
