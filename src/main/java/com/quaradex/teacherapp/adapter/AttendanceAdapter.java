/*
 * Binds a caller-owned list of attendance records into row_attendance rows, formatting the date
 * and appending the lecture time. Each bind fills five text views and installs two click handlers
 * that close over the row's position and record. The absent-count view is found inside the row and
 * has its own click listener. It therefore takes its own taps, and onItemClick does not fire for
 * them.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.attendance.AttendanceRecord;
import com.quaradex.teacherapp.utils.AppUtils;

import java.util.List;

/**
 * Lists the teacher's attendance records: class and section, subject, date and lecture time, and
 * the present and absent counts. A row tap and a tap on the absent count go to the listener.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceHolder> {
    private Context context;
    private List<AttendanceRecord> records;
    private AttendanceListener listener;
    private LayoutInflater inflater;

    public interface AttendanceListener {
        void onAbsenteesClick(int position, AttendanceRecord record);

        void onItemClick(int position, AttendanceRecord record);
    }

    public AttendanceAdapter(Context context, List<AttendanceRecord> records, AttendanceListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.records = records;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AttendanceHolder holder, final int position) {
        final AttendanceRecord record = records.get(position);

        // Class and section read like "8 - B".
        holder.classView.setText(record.getClassTitle() + " - " + record.getSectionName());
        holder.subjectView.setText(record.getSubjectFullName());
        // Server dates use yyyy-MM-dd and are shown as dd-MMM-yyyy.
        holder.dateView.setText(AppUtils.reformatDate(record.getAttDate(), "yyyy-MM-dd", "dd-MMM-yyyy") + " " + record.getLectureTime());
        // Labels are fixed English strings built by concatenation, so a count of 3 shows as
        // "Present: 3".
        holder.presentView.setText("Present: " + record.getTotalPresents());
        holder.absentView.setText("Absent: " + record.getTotalAbsents());

        holder.absentView.setOnClickListener(view -> listener.onAbsenteesClick(position, record));
        // Set on each bind, replacing any handler left by the record that last used this recycled
        // view.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(position, record));
    }

    @Override
    public AttendanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_attendance, parent, false);
        return new AttendanceHolder(view);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class AttendanceHolder extends RecyclerView.ViewHolder {
        TextView classView;
        TextView subjectView;
        TextView dateView;
        TextView presentView;
        TextView absentView;

        public AttendanceHolder(View itemView) {
            super(itemView);
            classView = (TextView) itemView.findViewById(R.id.tvClass);
            subjectView = (TextView) itemView.findViewById(R.id.tvSubject);
            dateView = (TextView) itemView.findViewById(R.id.tvAssigneddate);
            presentView = (TextView) itemView.findViewById(R.id.tv_present);
            absentView = (TextView) itemView.findViewById(R.id.tv_absent);
        }
    }
}
