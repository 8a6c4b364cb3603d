/*
 * Gson maps a search hit's title, category, author and availability onto private strings read
 * through getters.
 */
package com.quaradex.teacherapp.pojo.book;

import com.google.gson.annotations.SerializedName;

/**
 * One library search hit. available is shown as sent.
 */
public class BookItem {

    @SerializedName("title")
    private String title;
    @SerializedName("category")
    private String category;
    @SerializedName("author")
    private String author;
    /**
     * Text rather than a number or boolean, so nothing here can count copies or test availability.
     */
    @SerializedName("available")
    private String available;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvailable() {
        return available;
    }
}
