/*
 * Gson target for a user reply: the UserInfo entries under "results", a message, a status key and
 * a primitive success flag.
 */
package com.quaradex.teacherapp.pojo.staff;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserResponse {

    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("results")
    private List<UserInfo> results;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    /**
     * A missing key leaves this false, the Java default, because Gson only assigns the keys it
     * finds.
     */
    @Expose
    @SerializedName("status")
    private boolean status;

    public String getMessage() {
        return message;
    }

    public List<UserInfo> getResults() {
        return results;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
