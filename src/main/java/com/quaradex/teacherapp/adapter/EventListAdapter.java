/*
 * Binds a caller-held list of events into row_event rows. The same day string is written on every
 * row. Each event's from and to dates are formatted first, and the formatted values decide whether
 * one date or a range is shown.
 */
package com.quaradex.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.event.EventItem;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.ArrayList;

/**
 * The events of one chosen day: each row shows the day of the month, the event title, its dates
 * and its description.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventViewHolder> {

    private LayoutInflater inflater;
    /**
     * Shown unchanged in every row; the adapter never derives it from the events.
     */
    private String day;
    private ArrayList<EventItem> events;

    public EventListAdapter(Activity activity, String day, ArrayList<EventItem> events) {
        this.inflater = LayoutInflater.from(activity);
        this.day = day;
        this.events = events;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        EventItem event = events.get(position);
        holder.dayText.setText(day);
        holder.titleText.setText(event.getEventTitle());

        // Dates arrive as "yyyy-MM-dd"; a one-day event shows a single date.
        String fromDate = AppUtils.reformatDate(event.getEventFromDate(), "yyyy-MM-dd", "dd-MMM-yyyy");
        String toDate = AppUtils.reformatDate(event.getEventToDate(), "yyyy-MM-dd", "dd-MMM-yyyy");
        // The comparison is on the reformatted strings, not the raw dates, so two inputs that
        // format alike get a single date; otherwise both appear joined by " - ".
        if (toDate.equals(fromDate)) {
            holder.dateText.setText(fromDate);
        } else {
            holder.dateText.setText(fromDate + " - " + toDate);
        }
        // The description is shown as given, with no trimming or fallback text.
        holder.descriptionText.setText(event.getDescription());
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Four text views found once per inflated row; the generic findViewById needs no casts here.
     */
    class EventViewHolder extends RecyclerView.ViewHolder {
        TextView dayText, titleText, dateText, descriptionText;

        public EventViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            titleText = itemView.findViewById(R.id.tv_title);
            dateText = itemView.findViewById(R.id.tv_date);
            descriptionText = itemView.findViewById(R.id.tv_description);
        }
    }
}
