/*
 * Envelope for a bus-tracking response: status, message, a no_record flag, timing strings and a
 * list of Result records. Gson builds it through the default constructor, so field initializers
 * run before parsing, and keys missing from the JSON keep those initial values.
 */
package com.quaradex.teacherapp.pojo.SchoolBusTracking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchoolModel {


    /**
     * Defaults to TRUE, so getIsStop() returns TRUE when is_stop is absent; an explicit JSON null
     * still overwrites it with null.
     */
    @SerializedName("is_stop")
    @Expose
    private Boolean isStop = Boolean.TRUE  ;

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("sec")
    @Expose
    private String sec;
    @SerializedName("no_record")
    @Expose
    private Boolean no_record;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Starts null and stays null when result is missing, so check it before iterating.
     */
    @SerializedName("result")
    @Expose
    private List<Result> result = null;

    @SerializedName("last_updated")
    @Expose
    private String last_updated;


    /**
     * getIsStop/setIsStop and getStop/setStop are two accessor pairs over the same isStop field,
     * so a write through either pair is seen by both.
     */
    public Boolean getIsStop() {
        return isStop;
    }

    public void setIsStop(Boolean isStop) {
        this.isStop = isStop;
    }

    public Boolean getNo_record() {
        return no_record;
    }

    public void setNo_record(Boolean no_record) {
        this.no_record = no_record;
    }

    public String getSec() {
        return sec;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public void setLast_updated(String last_updated) {
        this.last_updated = last_updated;
    }

    public void setSec(String sec) {
        this.sec = sec;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getStop() {
        return isStop;
    }

    public void setStop(Boolean stop) {
        isStop = stop;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }
}
