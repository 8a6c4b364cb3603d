/*
 * Shows a student's exam status history in a RecyclerView, one row per AttendanceRecord with its
 * status and reformatted add date. The adapter holds the caller's list object itself, so the
 * caller edits that list and then calls refresh to redraw every row.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.attendance2.AttendanceRecord;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

/**
 * One row per exam status change of a student: the status and the date it was set. The caller
 * changes the list in place and calls refresh.
 */
public class ExamHistoryAdapter extends RecyclerView.Adapter<ExamHistoryAdapter.HistoryViewHolder> {

    /**
     * Built once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private List<AttendanceRecord> records;

    public ExamHistoryAdapter(Context context, List<AttendanceRecord> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    /**
     * Redraws every row, since there is no per-item notification here, so any add, removal or edit
     * needs this call.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_exam_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        AttendanceRecord record = records.get(position);
        holder.statusText.setText(record.getStatus());
        // The stored date is read in the 24-hour pattern yyyy-MM-dd HH:mm:ss and shown as day,
        // short month name and year, followed by a 12-hour time with an AM/PM marker.
        holder.dateText.setText(AppUtils.reformatDate(record.getAddDate(), "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy hh:mm a"));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView statusText, dateText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.tv_status);
            dateText = itemView.findViewById(R.id.tv_date);
        }
    }
}
