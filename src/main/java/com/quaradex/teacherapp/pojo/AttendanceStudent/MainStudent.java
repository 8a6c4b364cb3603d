/*
 * Holds a decoded JSON response with a message, a Boolean status, a status key, three image URLs
 * and a list of Result entries under results. It has the same fields and keys as EditMainStudent
 * but no attendance record, and because Gson ignores unknown keys, the same JSON can be read into
 * either type.
 */
package com.quaradex.teacherapp.pojo.AttendanceStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainStudent {

    @Expose
    @SerializedName("message")
    private String message;
    /**
     * status is a boxed Boolean and may be null after decoding, so compare it with
     * Boolean.TRUE.equals rather than unboxing it.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;

    @Expose
    @SerializedName("statuskey")
    private String statuskey;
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
     * This list stays null unless results is present in the JSON, while an empty JSON array gives
     * an empty list.
     */
    @Expose
    @SerializedName("results")
    private List<Result> result = null;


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
