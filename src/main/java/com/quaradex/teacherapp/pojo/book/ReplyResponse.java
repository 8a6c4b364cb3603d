/*
 * Gson target for a reply whose "results" array holds BookItem objects, next to a message and a
 * success flag.
 */
package com.quaradex.teacherapp.pojo.book;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyResponse {

    @SerializedName("message")
    private String message;
    @SerializedName("results")
    private List<BookItem> results;
    /**
     * Null when the reply omits "status".
     */
    @SerializedName("status")
    private Boolean status;

    public String getMessage() {
        return message;
    }

    public List<BookItem> getResults() {
        return results;
    }

    public Boolean getStatus() {
        return status;
    }

}
