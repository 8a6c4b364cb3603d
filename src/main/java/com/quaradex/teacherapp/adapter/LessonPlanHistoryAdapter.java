/*
 * Shows the status history of a lesson plan in a RecyclerView, one PlanEntry per row. Each row has
 * the status rendered from HTML, a reformatted timestamp and an optional comment. A single pair of
 * date formatters is kept per adapter and reused on every bind. The comment block is hidden
 * whenever the comment is empty.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.planstatus.PlanEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LessonPlanHistoryAdapter extends RecyclerView.Adapter<LessonPlanHistoryAdapter.HistoryHolder> {
    Context context;
    List<PlanEntry> items = Collections.emptyList();
    /**
     * The input uses a 24-hour HH hour, while the output uses a 12-hour hh hour with an AM/PM
     * marker. For example, 14:05:00 is shown as 02:05 PM in an English locale.
     */
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.getDefault());
    String label;
    private LayoutInflater inflater;

    public LessonPlanHistoryAdapter(Context context, List<PlanEntry> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.label = label;
    }

    @Override
    public void onBindViewHolder(final HistoryHolder holder, final int position) {
        final PlanEntry item = this.items.get(position);

        String date = "";
        try {
            // If the timestamp cannot be parsed, date keeps its empty value and the row shows no
            // date.
            Date parsed = isoFormat.parse(item.getAddDate());
            date = displayFormat.format(parsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The status is parsed as HTML, so any tags in it are shown as styling rather than as
        // text.
        holder.statusView.setText(Html.fromHtml(item.getPlanStatus()));
        holder.dateView.setText(date);
        holder.commentView.setText(item.getPlanComment());

        // Both branches set visibility because holders are reused. Without the VISIBLE branch, a
        // row hidden for an earlier empty comment would stay hidden.
        if(item.getPlanComment().equalsIgnoreCase("")){
            holder.commentLayout.setVisibility(View.GONE);
        }
        else{
            holder.commentLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_lp_history, parent, false);
        HistoryHolder holder = new HistoryHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Keeps a row's status, date and comment views, plus the comment's container used to show or
     * hide the block.
     */
    class HistoryHolder extends RecyclerView.ViewHolder {
        TextView statusView;
        TextView dateView;
        TextView commentView;
        LinearLayout commentLayout;

        public HistoryHolder(View itemView) {
            super(itemView);

            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.lin_comment);
        }
    }
}
