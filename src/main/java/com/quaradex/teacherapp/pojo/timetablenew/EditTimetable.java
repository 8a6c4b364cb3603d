/*
 * Gson target for the reply to a timetable edit, carrying only a boxed success flag, a status key
 * and a message, each with a getter and a setter.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditTimetable {

/**
 * Boxed, so this is null rather than false if the reply lacks "status".
 */
@Expose
@SerializedName("status")
private Boolean status;
@Expose
@SerializedName("statuskey")
private String statuskey;
@Expose
@SerializedName("message")
private String message;

public String getMessage() {
    return message;
}

public Boolean getStatus() {
    return status;
}

public String getStatuskey() {
    return statuskey;
}

public void setMessage(String message) {
    this.message = message;
}

public void setStatus(Boolean status) {
    this.status = status;
}

public void setStatuskey(String statuskey) {
    this.statuskey = statuskey;
}
}
