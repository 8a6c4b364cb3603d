/*
 * MaterialCalendarView asks shouldDecorate for each visible day and calls decorate for those that
 * match, here only the one day given to the constructor. CalendarDay.from keeps year, month and
 * day, so the time of day in date does not matter.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * Puts the drawable drawableRes behind one day of a MaterialCalendarView.
 */
public class CalendarHighlightDecorator implements DayViewDecorator {

    private final CalendarDay day;
    private final Drawable highlight;

    public CalendarHighlightDecorator(Context context, Date date, int drawableRes) {
        this.day = CalendarDay.from(date);
        // Loaded once in the constructor; the same Drawable is handed to decorate every time.
        this.highlight = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return this.day.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(highlight);
    }
}
