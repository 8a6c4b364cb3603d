// Stand-in for AgendaCalendarView's AgendaCalendarView; not the real library. An agenda list: for
// each day between the given first and last dates that has events, a day heading followed by
// that day's events (title and description on the event's colour), by start time. Tapping a
// heading calls onDaySelected, tapping an event onEventSelected (onScrollToDate is never called).
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AgendaCalendarView extends FrameLayout {
    /**
     * This view is only the agenda list; the library's view also shows a week calendar above it,
     * which this stub leaves out.
     */
    private final ListView listView;
    /** DayItem headings and CalendarEvent rows, in display order. */
    private final List<Object> rows = new ArrayList<>();
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
    private CalendarPickerController controller;

    public AgendaCalendarView(Context context) {
        this(context, null);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setAdapter(new Adapter());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Object row = rows.get(position);
            if (row instanceof DayItem) {
                controller.onDaySelected((DayItem) row);
            } else {
                controller.onEventSelected((CalendarEvent) row);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the events that start between minDate and maxDate (inclusive); replaces earlier ones. */
    public void init(List<CalendarEvent> eventList, Calendar minDate, Calendar maxDate, Locale locale, CalendarPickerController calendarPickerController) {
        controller = calendarPickerController;
        dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", locale);
        List<CalendarEvent> events = new ArrayList<>();
        for (CalendarEvent event : eventList) {
            if (!event.getStartTime().before(minDate) && !event.getStartTime().after(maxDate)) {
                events.add(event);
            }
        }
        events.sort((a, b) -> a.getStartTime().compareTo(b.getStartTime()));
        rows.clear();
        String lastDay = null;
        // Days without events get no row here, whereas the library's agenda lists every day of the
        // range and gives an empty day a no-events placeholder.
        for (CalendarEvent event : events) {
            Calendar start = event.getStartTime();
            String day = start.get(Calendar.YEAR) + "-" + start.get(Calendar.DAY_OF_YEAR);
            if (!day.equals(lastDay)) {
                Calendar midnight = (Calendar) start.clone();
                midnight.set(Calendar.HOUR_OF_DAY, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MILLISECOND, 0);
                rows.add(new DayItem(midnight.getTime()));
                lastDay = day;
            }
            rows.add(event);
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            Object row = rows.get(position);
            if (row instanceof DayItem) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
                text.setText(dayFormat.format(((DayItem) row).getDate()));
            } else {
                CalendarEvent event = (CalendarEvent) row;
                String description = event.getDescription();
                text.setText(description == null || description.isEmpty() ? event.getTitle() : event.getTitle() + "\n" + description);
                text.setBackgroundColor(event.getColor());
            }
            return text;
        }
    }
}
