/*
 * Maps a status reply that carries a list of date and status pairs.
 */
package com.quaradex.teacherapp.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailsResponse {
    /**
     * Explicitly null, which is the same as the field default; it stays null when the key is
     * missing.
     */
    @SerializedName("details")
    private List<StatusDate> details = null;
    @SerializedName("status")
    private Boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statuskey;

    public List<StatusDate> getDetails() {
        return details;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
    /**
     * An inner (non-static) class, so code that builds a StatusDate with new needs an enclosing
     * DetailsResponse instance.
     */
    public class StatusDate{
        public String getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }

        @SerializedName("date")
        private String date;
        @SerializedName("status")
        private String status;


    }
}
