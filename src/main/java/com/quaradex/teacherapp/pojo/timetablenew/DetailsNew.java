/*
 * Gson target for a week of timetable data, with one list of LectureData per day from Sunday
 * through Saturday, each read from the lower-case day-name key. Getters and setters hand each
 * day's list over directly, with no copying.
 */
package com.quaradex.teacherapp.pojo.timetablenew;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailsNew {

/**
 * The explicit null initialiser matches the Java default. A day whose key is missing stays null
 * rather than becoming an empty list, so callers must check before iterating.
 */
@Expose
@SerializedName("sunday")
private List<LectureData> sunday = null;
@Expose
@SerializedName("monday")
private List<LectureData> monday = null;
@Expose
@SerializedName("tuesday")
private List<LectureData> tuesday = null;
@Expose
@SerializedName("wednesday")
private List<LectureData> wednesday = null;
@Expose
@SerializedName("thursday")
private List<LectureData> thursday = null;
@Expose
@SerializedName("friday")
private List<LectureData> friday = null;
@Expose
@SerializedName("saturday")
private List<LectureData> saturday = null;

public List<LectureData> getFriday() {
    return friday;
}

public List<LectureData> getMonday() {
    return monday;
}

public List<LectureData> getSaturday() {
    return saturday;
}

public List<LectureData> getSunday() {
    return sunday;
}

public List<LectureData> getThursday() {
    return thursday;
}

public List<LectureData> getTuesday() {
    return tuesday;
}

public List<LectureData> getWednesday() {
    return wednesday;
}

/**
 * Setters replace the whole list for a day and store the caller's list as given.
 */
public void setFriday(List<LectureData> friday) {
    this.friday = friday;
}

public void setMonday(List<LectureData> monday) {
    this.monday = monday;
}

public void setSaturday(List<LectureData> saturday) {
    this.saturday = saturday;
}

public void setSunday(List<LectureData> sunday) {
    this.sunday = sunday;
}

public void setThursday(List<LectureData> thursday) {
    this.thursday = thursday;
}

public void setTuesday(List<LectureData> tuesday) {
    this.tuesday = tuesday;
}

public void setWednesday(List<LectureData> wednesday) {
    this.wednesday = wednesday;
}
}
