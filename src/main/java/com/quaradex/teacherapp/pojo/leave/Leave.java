/*
 * Gson fills one leave record's ids, title, dates, status and comments into private strings that
 * have getters only, so dates and codes stay as text.
 */
package com.quaradex.teacherapp.pojo.leave;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One leave request of the teacher. Dates are yyyy-MM-dd; a to_date of "0000-00-00" means no end
 * date. status is the label shown; a status_code of "0" shows the request's edit actions.
 */
public class Leave {

    @SerializedName("leave_id")
    @Expose
    private String leaveId;
    @SerializedName("type_id")
    @Expose
    private String typeId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("from_date")
    @Expose
    private String fromDate;
    /**
     * A caller must test for the "0000-00-00" string before parsing to_date as a date.
     */
    @SerializedName("to_date")
    @Expose
    private String toDate;
    /**
     * start_date and end_date are separate keys from from_date and to_date; nothing here links or
     * compares the two pairs.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A String, so test it with "0".equals(...) rather than ==, which compares references.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * admin_comment is a separate key from comment and is null when absent.
     */
    @SerializedName("admin_comment")
    @Expose
    private String adminComment;

    public String getLeaveId() {
        return leaveId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getComment() {
        return comment;
    }

    public String getAdminComment() {
        return adminComment;
    }
}
