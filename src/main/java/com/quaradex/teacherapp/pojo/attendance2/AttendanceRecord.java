/*
 * Holds one attendance entry that Gson parses from a JSON object, keeping the date and status as
 * raw strings.
 */
package com.quaradex.teacherapp.pojo.attendance2;

import com.google.gson.annotations.SerializedName;

public class AttendanceRecord {

    @SerializedName("add_date")
    private String addDate;
    @SerializedName("status")
    private String status;

    public String getAddDate() {
        return addDate;
    }

    public String getStatus() {
        return status;
    }

}
