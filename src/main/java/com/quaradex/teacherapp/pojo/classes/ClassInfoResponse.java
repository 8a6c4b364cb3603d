/*
 * Gson fills the status flag, status key and class list from the reply.
 */
package com.quaradex.teacherapp.pojo.classes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The teacher's classes, read like ClassListResponse but through isStatus.
 */
public class ClassInfoResponse {

    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("statuskey")
    @Expose
    private String statusKey;

    /**
     * The JSON key is "result" even though the field and getter are named classes; the annotation,
     * not the field name, decides which key is read.
     */
    @SerializedName("result")
    @Expose
    private List<ClassInfo> classes;

    public boolean isStatus() {
        return status;
    }

    public String getStatusKey() {
        return statusKey;
    }

    public List<ClassInfo> getClasses() {
        return classes;
    }
}
