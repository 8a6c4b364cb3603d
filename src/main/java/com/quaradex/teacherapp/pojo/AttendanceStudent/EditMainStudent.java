/*
 * Wraps a response that Gson decodes from JSON: a message, a Boolean status, a status key, three
 * image URLs, a results list of Result entries, and one AttendanceData record under the attendance
 * key. The fields mirror MainStudent plus that attendance record, and callers read them through
 * the getters after decoding.
 */
package com.quaradex.teacherapp.pojo.AttendanceStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditMainStudent {

    @Expose
    @SerializedName("message")
    private String message;
    /**
     * status is a boxed Boolean, so it stays null when the key is missing, and unboxing it in a
     * condition then throws NullPointerException.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    /**
     * The JSON key img_url maps to full_url, and the two medium and thumb fields below likewise
     * have keys that differ from their Java names.
     */
    @Expose
    @SerializedName("img_url")
    private String full_url;
    @Expose
    @SerializedName("img_medium_url")
    private String medium_url;
    @Expose
    @SerializedName("img_thumb_url")
    private String thumb_url;
    /**
     * result and attendance both start as null and stay null unless their keys appear, so check
     * them before iterating or reading.
     */
    @Expose
    @SerializedName("results")
    private List<Result> result = null;

    @Expose
    @SerializedName("attendance")
    private AttendanceData attendance = null;

    public AttendanceData getAttendance() {
        return attendance;
    }

    public String getFull_url() {
        return full_url;
    }

    public String getMedium_url() {
        return medium_url;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setAttendance(AttendanceData attendance) {
        this.attendance = attendance;
    }

    public void setFull_url(String full_url) {
        this.full_url = full_url;
    }

    public void setMedium_url(String medium_url) {
        this.medium_url = medium_url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
