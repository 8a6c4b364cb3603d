/*
 * Gson-mapped model of the teacher profile reply: the message, statuskey, heading and status
 * fields, two URL strings and a nested Result object, each read and written through plain getters
 * and setters.
 */
package com.quaradex.teacherapp.pojo.TeacherProfile;

import com.google.gson.annotations.SerializedName;

public class TeacherProfile {
    @SerializedName("message")
    private String message;
    @SerializedName("statuskey")
    private String statuskey;
    @SerializedName("heading")
    private String heading;
    /**
     * A boxed Boolean, so it stays null when the reply leaves out "status"; unboxing it straight
     * into a boolean would then throw.
     */
    @SerializedName("status")
    private Boolean status;

    @SerializedName("profile_url")
    private String profileUrl;
    @SerializedName("certificates_url")
    private String certificatesUrl;

    /**
     * Gson fills this from the "result" object, and it stays null when that key is missing.
     */
    @SerializedName("result")
    private Result result;

    public String getCertificatesUrl() {
        return certificatesUrl;
    }

    public void setCertificatesUrl(String certificatesUrl) {
        this.certificatesUrl = certificatesUrl;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getStatuskey() {
        return statuskey;
    }
    public void setStatuskey(String statuskey) {
        this.statuskey = statuskey;
    }
    public Boolean getStatus() {
        return status;
    }
    public void setStatus(Boolean status) {
        this.status = status;
    }
    public String getProfileUrl() {
        return profileUrl;
    }
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }


}
