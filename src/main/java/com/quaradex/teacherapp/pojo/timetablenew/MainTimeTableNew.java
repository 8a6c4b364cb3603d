/*
 * Gson target for the top of a timetable reply: the week in DetailsNew, a lecture count and an
 * edit flag, plus a status, a status key and a message. Data flows down from here to DetailsNew,
 * then to each day's LectureData list, then to the DaysNew slots.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainTimeTableNew {

@Expose
@SerializedName("message")
private String message;
@Expose
@SerializedName("details")
private DetailsNew details;
@Expose
@SerializedName("status")
private Boolean status;
@Expose
@SerializedName("statuskey")
private String statuskey;
/**
 * The lecture count arrives as a string and must be parsed before it is used as a number.
 */
@Expose
@SerializedName("total_lecture")
private String total_lecture;

/**
 * Kept as the raw string sent under "edit_timetable", and nothing here turns it into a boolean.
 */
@Expose
@SerializedName("edit_timetable")
private String edit_timetable;

public String getEdit_timetable() {
    return edit_timetable;
}

public DetailsNew getDetails() {
    return details;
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

public String getTotal_lecture() {
    return total_lecture;
}

public void setDetails(DetailsNew details) {
    this.details = details;
}

public void setEdit_timetable(String edit_timetable) {
    this.edit_timetable = edit_timetable;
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

public void setTotal_lecture(String total_lecture) {
    this.total_lecture = total_lecture;
}
}
