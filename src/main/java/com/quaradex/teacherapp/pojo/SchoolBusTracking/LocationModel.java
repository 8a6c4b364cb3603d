/*
 * Gson model of one route point with two primitive double coordinates.
 */
package com.quaradex.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One point of a bus route. Gson also reads the coordinates from JSON strings holding a number.
 */
public class LocationModel {

    /**
     * A missing key leaves 0.0, which cannot be told apart from a real zero coordinate.
     */
    @SerializedName("latitude")
    @Expose
    private double latitude;
    @SerializedName("longitude")
    @Expose
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
