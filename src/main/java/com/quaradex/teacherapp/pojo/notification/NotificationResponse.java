/*
 * Wraps one page of notifications: the NotificationItem list, the total page count, a message, a
 * status key and a nullable success flag. Gson fills all five from the JSON reply.
 */
package com.quaradex.teacherapp.pojo.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse {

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
     * Starts at 0 and stays 0 when the reply has no total_page key, so a paging loop that runs
     * while the page is below this count makes no further request.
     */
    @SerializedName("total_page")
    @Expose
    private int totalPage = 0;
    @SerializedName("notifications")
    @Expose
    private List<NotificationItem> notifications;

    public String getMessage() {
        return message;
    }

    public List<NotificationItem> getNotifications() {
        return notifications;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
