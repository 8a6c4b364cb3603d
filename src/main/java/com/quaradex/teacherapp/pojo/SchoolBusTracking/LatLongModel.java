/*
 * Gson model holding the ordered list of points in one tracking record.
 */
package com.quaradex.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "latlong" object of a tracking record: the points the bus passed, in order.
 */
public class LatLongModel {

    /**
     * Null when the "location" key is missing; otherwise the list follows the JSON array order.
     */
    @SerializedName("location")
    @Expose
    private List<LocationModel> location;

    public List<LocationModel> getLocation() {
        return location;
    }
}
