/*
 * Represents one bus-tracking record as it appears inside SchoolModel's result list, with Gson
 * filling every field from the key in its @SerializedName. Coordinates, ids and timestamps all
 * arrive as strings, and a nested LatLongModel is carried alongside them under latlong. The
 * getters and setters only read and write their own field, with no parsing or validation.
 */
package com.quaradex.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result   {

    @SerializedName("stop")
    @Expose
    private String stop;

    @SerializedName("start")
    @Expose
    private String start;

    /**
     * bus_lat and bus_long are Strings, so plotting a position means parsing both, for example
     * with Double.parseDouble, and handling null or non-numeric values.
     */
    @SerializedName("bus_lat")
    @Expose
    private String busLat;

    @SerializedName("bus_id")
    @Expose
    private String busId;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("school_id")
    @Expose
    private String schoolId;
    @SerializedName("bus_long")
    @Expose
    private String busLong;
    /**
     * bus_path is kept as one raw string; nothing in this class decodes its contents.
     */
    @SerializedName("bus_path")
    @Expose
    private String busPath;
    @SerializedName("latlong")
    @Expose
    private LatLongModel latlong;
    /**
     * date_n_time is unparsed text, so its format is whatever the response carries.
     */
    @SerializedName("date_n_time")
    @Expose
    private String date_n_time;


    @SerializedName("sec")
    @Expose
    private String sec;


    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getSec() {
        return sec;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public String getBusLat() {
        return busLat;
    }

    public void setBusLat(String busLat) {
        this.busLat = busLat;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }

    public String getDate_n_time() {
        return date_n_time;
    }

    public void setDate_n_time(String date_n_time) {
        this.date_n_time = date_n_time;
    }

    public String getBusPath() {
        return busPath;
    }

    public void setBusPath(String busPath) {
        this.busPath = busPath;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getBusLong() {
        return busLong;
    }

    public void setBusLong(String busLong) {
        this.busLong = busLong;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public LatLongModel getLatlong() {
        return latlong;
    }

    public void setLatlong(LatLongModel latlong) {
        this.latlong = latlong;
    }
}
