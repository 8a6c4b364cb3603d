/*
 * Gson target for a list of lecture time slots: TimeslotResult entries under "result", a heading,
 * a message, a status key and a primitive success flag.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Timeslot {


/**
 * An explicit no-argument constructor, which Gson can call to create the instance before filling
 * its fields.
 */
public Timeslot() {
}

@Expose
@SerializedName("message")
private String message;
@Expose
@SerializedName("statuskey")
private String statuskey;
@Expose
@SerializedName("heading")
private String heading;
/**
 * Primitive, so a reply without "status" leaves it false.
 */
@Expose
@SerializedName("status")
private boolean status;
/**
 * Null when "result" is absent.
 */
@Expose
@SerializedName("result")
private List<TimeslotResult> result;

public String getHeading() {
    return heading;
}

public String getMessage() {
    return message;
}

public List<TimeslotResult> getResult() {
    return result;
}

public boolean getStatus() {
    return status;
}

public String getStatuskey() {
    return statuskey;
}

public void setHeading(String heading) {
    this.heading = heading;
}

public void setMessage(String message) {
    this.message = message;
}

public void setResult(List<TimeslotResult> result) {
    this.result = result;
}

public void setStatus(boolean status) {
    this.status = status;
}

public void setStatuskey(String statuskey) {
    this.statuskey = statuskey;
}
}
