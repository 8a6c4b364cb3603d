/*
 * Gson target for a certificate listing: a success flag, a status key, a message and the
 * CertificateItem entries under "results".
 */
package com.quaradex.teacherapp.pojo.certificate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CertificateResponse {

    /**
     * Boxed, so it reads null rather than false when the key is missing.
     */
    @Expose
    @SerializedName("status")
    private Boolean status;
    @Expose
    @SerializedName("statuskey")
    private String statuskey;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Null, not empty, when the reply has no "results" key.
     */
    @Expose
    @SerializedName("results")
    private List<CertificateItem> results;

    public String getMessage() {
        return message;
    }

    public List<CertificateItem> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getStatuskey() {
        return statuskey;
    }
}
