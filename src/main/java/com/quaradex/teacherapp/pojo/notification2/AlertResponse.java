/*
 * Wraps an alert reply: the AlertNotification list, an edit_timetable value kept as a raw String,
 * a message, a status key and a nullable Boolean success flag. Gson fills all of them from the
 * JSON.
 */
package com.quaradex.teacherapp.pojo.notification2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlertResponse {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The explicit null matches Java's default, so a reply without notifications yields null
     * rather than an empty list.
     */
    @SerializedName("notifications")
    @Expose
    private List<AlertNotification> notifications = null;
    @SerializedName("edit_timetable")
    @Expose
    private String editTimetable;

    public String getEditTimetable() {
        return editTimetable;
    }

    public String getMessage() {
        return message;
    }

    public List<AlertNotification> getNotifications() {
        return notifications;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
