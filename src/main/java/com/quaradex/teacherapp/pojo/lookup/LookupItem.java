/*
 * Gson target for a generic id and name pair, both kept as strings, as found in lookup lists.
 */
package com.quaradex.teacherapp.pojo.lookup;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LookupItem {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
