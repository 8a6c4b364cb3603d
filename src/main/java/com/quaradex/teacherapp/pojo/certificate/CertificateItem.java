/*
 * Gson target for one certificate entry with its id, name and path. Only the path has a setter, so
 * callers can replace it in place after parsing.
 */
package com.quaradex.teacherapp.pojo.certificate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CertificateItem {

    @Expose
    @SerializedName("certi_name")
    private String certiName;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("certi_path")
    private String certiPath;

    public String getCertiName() {
        return certiName;
    }

    public String getCertiPath() {
        return certiPath;
    }

    public void setCertiPath(String certiPath) {
        this.certiPath = certiPath;
    }

    public String getId() {
        return id;
    }

}
