/*
 * Gson fills uniqueId and name from the reply's "unique_id" and "name" keys. There are no setters,
 * and an absent key leaves its field null.
 */
package com.quaradex.teacherapp.chat.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A teacher offered for a chat group (chat-communication/teachers). The selection adapters key
 * on getId() and the screens on getUniqueId(), so both return the unique id.
 */
public class Teacher2 {

    @Expose
    @SerializedName("unique_id")
    private String uniqueId;
    @Expose
    @SerializedName("name")
    private String name;

    public String getId() {
        return uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }
}
