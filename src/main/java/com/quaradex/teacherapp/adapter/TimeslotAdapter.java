/*
 * Lists timetable slots, one row per TimeslotResult, showing the lecture number followed by its
 * start and end times in 12-hour form. getView formats both times through formatTime. It caches
 * the row's TextView in a ClassNameViewHolder stored in the row tag.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.timetablenew.TimeslotResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeslotAdapter extends BaseAdapter {
    private Activity activity;
    private List<TimeslotResult> timeslots;
    private LayoutInflater inflater = null;

    public TimeslotAdapter(Activity activity, List<TimeslotResult> timeslots) {
        this.activity = activity;
        this.timeslots = timeslots;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Converts "HH:mm:ss" to 12-hour "hh:mm a", e.g. "13:05:00" -> "01:05 PM". hh runs 1-12, so
     * noon shows as "12:..". Input that fails to parse is returned unchanged.
     */
    public String formatTime(String currentTime) {
        try {
            // New formatters are built on each call, so every bound row creates four. They use the
            // default locale, which decides the AM/PM marker text.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            Date dateformate = sdf.parse(currentTime);

            SimpleDateFormat toFormat = new SimpleDateFormat("hh:mm a");
            currentTime = toFormat.format(dateformate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    @Override
    public int getCount() {
        return timeslots.size();
    }

    @Override
    public Object getItem(int pos) {
        return timeslots.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ClassNameViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_layout, null);

            // A holder is created once per inflated row and kept in the tag for reuse.
            viewHolder = new ClassNameViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassNameViewHolder) convertView.getTag();
        }
        TimeslotResult item = timeslots.get(position);
        // Lecture 3 from "08:00:00" to "08:45:00" reads "3 (08:00 AM - 08:45 AM)", and an
        // unparsable time appears as received.
        viewHolder.nameView.setText(item.getLecture_number() + " (" + formatTime(item.getStart_time()) + " - " + formatTime(item.getEnd_time()) + ")");

        return convertView;
    }
}
