/*
 * Gson target for an exam reply. It holds the ExamItem list under the singular key "result", a
 * list of date strings under "permission_date", and the usual status, key and message.
 */
package com.quaradex.teacherapp.pojo.exam;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExamResponse {

    /**
     * Primitive, so a missing "status" key reads as false.
     */
    @Expose
    @SerializedName("status")
    private boolean status;
    @Expose
    @SerializedName("result")
    private List<ExamItem> result;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Each entry stays the raw string the server sent, and no date parsing happens here.
     */
    @Expose
    @SerializedName("permission_date")
    private List<String> permissionDate;

    public String getMessage() {
        return message;
    }

    public List<String> getPermissionDate() {
        return permissionDate;
    }

    public List<ExamItem> getResult() {
        return result;
    }

    public String getStatuskey() {
        return statuskey;
    }

    public boolean getStatus() {
        return status;
    }
}
