/*
 * Gson fills the student circular list reply, building each array entry as a StudentCircular
 * because the list is declared with that concrete type.
 */
package com.quaradex.teacherapp.pojo.circular;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * isSuccess reads "status" and getErrorCode reads "statuskey". base_url is the folder the
 * circulars' files are served from.
 */
public class StudentCircularResponse {

    /**
     * Primitive boolean, so a missing status key makes isSuccess return false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("statuskey")
    @Expose
    private String statuskey;
    /**
     * A file link is this folder joined with a circular's file name; the class itself does not
     * join them.
     */
    @SerializedName("base_url")
    @Expose
    private String baseUrl;
    @SerializedName("circulars")
    @Expose
    private List<StudentCircular> circulars;

    public boolean isSuccess() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorCode() {
        return statuskey;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<StudentCircular> getCirculars() {
        return circulars;
    }
}
