// Stand-in for AgendaCalendarView's DayItem: a day of the agenda; not the real library.
package com.github.tibolte.agendacalendarview.models;

import java.util.Date;

public class DayItem {
    private final Date date;

    public DayItem(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
