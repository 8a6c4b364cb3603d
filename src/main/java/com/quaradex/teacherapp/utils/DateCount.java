/*
 * Immutable pair set once in the constructor; count is stored as given, and nothing checks that it
 * names a real resource.
 */
package com.quaradex.teacherapp.utils;

import java.util.Date;

/**
 * A calendar day and the drawable resource that marks it.
 */
public class DateCount {

    private final Date date;
    private final int count;

    public DateCount(Date date, int count) {
        this.date = date;
        this.count = count;
    }

    public Date getDate() {
        return date;
    }

    public int getCount() {
        return count;
    }
}
