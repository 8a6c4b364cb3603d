/*
 * Gson model of one leave type, pairing its title with its leave_type_id; both are strings read
 * only through getters.
 */
package com.quaradex.teacherapp.pojo.leave;

import com.google.gson.annotations.SerializedName;

public class LeaveType {
    @SerializedName("title")
    private
    String title;

    public String getLeaveTypeId() {
        return leaveTypeId;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("leave_type_id")
    private String leaveTypeId;
}
