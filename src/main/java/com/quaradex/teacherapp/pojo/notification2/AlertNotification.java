/*
 * Holds one alert with the same controller, notification, redirect_url and module_name keys as
 * NotificationItem. It has no id, date or read flag. AlertResponse holds a list of these.
 */
package com.quaradex.teacherapp.pojo.notification2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertNotification {

    @SerializedName("controller")
    @Expose
    private String controller;
    @SerializedName("notification")
    @Expose
    private String notification;
    @SerializedName("redirect_url")
    @Expose
    private String redirectUrl;
    @SerializedName("module_name")
    @Expose
    private String moduleName;

    public String getController() {
        return controller;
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
}
