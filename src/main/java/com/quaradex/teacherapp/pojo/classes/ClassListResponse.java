/*
 * Wraps a class-list reply: a status flag, a status key and the ClassInfo list under the JSON key
 * "result", with no message field.
 */
package com.quaradex.teacherapp.pojo.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassListResponse {
    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("statuskey")
    @Expose
    private String statusKey;

    /**
     * Null until Gson fills it, and still null afterwards when the key is absent.
     */
    @SerializedName("result")
    @Expose
    private List<ClassInfo> classes = null;

    public List<ClassInfo> getClasses() {
        return classes;
    }

    public String getStatusKey() {
        return statusKey;
    }

    public boolean getStatus() {
        return status;
    }
}
