/*
 * Gson target for one time slot row: its id, lecture number, and start and end times, all kept as
 * strings with getters and setters.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeslotResult {

@Expose
@SerializedName("id")
private String id;
/**
 * Read from "lecture_number", whereas DaysNew reads its lecture number from "lecture_no".
 */
@Expose
@SerializedName("lecture_number")
private String lecture_number;
/**
 * Times are stored as sent. No format is checked, and nothing ensures the end comes after the
 * start.
 */
@Expose
@SerializedName("start_time")
private String start_time;
@Expose
@SerializedName("end_time")
private String end_time;

public String getEnd_time() {
    return end_time;
}

public String getId() {
    return id;
}

public String getLecture_number() {
    return lecture_number;
}

public String getStart_time() {
    return start_time;
}

public void setEnd_time(String end_time) {
    this.end_time = end_time;
}

public void setId(String id) {
    this.id = id;
}

public void setLecture_number(String lecture_number) {
    this.lecture_number = lecture_number;
}

public void setStart_time(String start_time) {
    this.start_time = start_time;
}
}
