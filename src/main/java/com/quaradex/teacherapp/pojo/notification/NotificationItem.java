/*
 * Holds one entry of a paged notification list. It carries the text, the add date, the read flag,
 * a redirect url, a module name and a controller name, all kept as Strings. None of its fields
 * carry @Expose, so they are filled only by a Gson instance that does not filter on that
 * annotation.
 */
package com.quaradex.teacherapp.pojo.notification;

import com.google.gson.annotations.SerializedName;

public class NotificationItem {

    @SerializedName("controller")
    private String controller;
    @SerializedName("add_date")
    private String addDate;
    @SerializedName("notification")
    private String notification;
    @SerializedName("id")
    private String id;
    @SerializedName("module_name")
    private String moduleName;
    @SerializedName("redirect_url")
    private String redirectUrl;
    /**
     * The read flag is kept as the raw String from the JSON rather than a boolean, so any check on
     * it compares text.
     */
    @SerializedName("is_read")
    private String isRead;

    public String getAddDate() {
        return addDate;
    }

    public String getController() {
        return controller;
    }

    public String getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getNotification() {
        return notification;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getIsRead() {
        return isRead;
    }
}
