// Stand-in for AgendaCalendarView's CalendarEvent: an event shown by the AgendaCalendarView
// stand-in; not the real library.
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

public interface CalendarEvent {
    String getTitle();

    String getDescription();

    String getLocation();

    int getColor();

    Calendar getStartTime();

    Calendar getEndTime();

    boolean isAllDay();
}
