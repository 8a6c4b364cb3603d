/*
 * Describes one library book as Gson maps it: title, author, issue, return and renewal dates, and
 * a status. All are kept as raw strings with no parsing.
 */
package com.quaradex.teacherapp.pojo.library;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Book {
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("author")
    @Expose
    private String author;

    @SerializedName("issue_date")
    @Expose
    private String issueDate;

    @SerializedName("return_date")
    @Expose
    private String returnDate;

    /**
     * The JSON key's spelling differs from the field name. The mapping depends on the key exactly
     * as written, so changing it would leave renewalDate null.
     */
    @SerializedName("renual_date")
    @Expose
    private String renewalDate;

    @SerializedName("status")
    @Expose
    private String status;

    public String getAuthor() {
        return author;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
