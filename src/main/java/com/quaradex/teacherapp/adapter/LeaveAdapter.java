/*
 * Shows a teacher's leave requests as RecyclerView rows with a title, a formatted date or date
 * range, a status and an optional comment. Each bind attaches a new LeaveClickListener that opens
 * a detail dialog. That dialog's LeaveDialogListener reports a cancel request back through the
 * LeaveActionListener held here. context and listener are package-visible because those two
 * classes read them directly.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.leave.Leave;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LeaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Leave> leaves;
    Context context;
    LeaveActionListener listener;
    /**
     * Leave dates arrive as year-month-day and are shown as day, short month name and year in the
     * device locale.
     */
    SimpleDateFormat isoDateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayDateFormat=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

    public LeaveAdapter(Context context, List<Leave> leaves, LeaveActionListener listener) {
        this.leaves=leaves;
        this.context=context;
        this.listener=listener;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return  leaves.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Leave leave=leaves.get(position);
        LeaveViewHolder leaveViewHolder=(LeaveViewHolder)holder;

        String fromDate="";
        String toDate="";

        // Both dates share one try block. If the from date fails to parse, toDate is also left
        // empty and the row shows a blank date.
        try {
            Date from=isoDateFormat.parse(leave.getFromDate());
            fromDate=displayDateFormat.format(from);

            // "0000-00-00" marks a leave without an end date
            if(!leave.getToDate().equalsIgnoreCase("0000-00-00")){
                Date to=isoDateFormat.parse(leave.getToDate());
                toDate=displayDateFormat.format(to);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }



        leaveViewHolder.titleView.setText(leave.getTitle());
        // A missing end date, or a one-day leave where both formatted strings match, shows a
        // single date. Otherwise both dates fill the afl_start_to_end_date format.
        if(toDate.equalsIgnoreCase("")||toDate.equalsIgnoreCase(fromDate)) {
            leaveViewHolder.dateView.setText(fromDate);
        }else {
            leaveViewHolder.dateView.setText(String.format(
                    context.getString(R.string.afl_start_to_end_date),fromDate,toDate));
        }
        leaveViewHolder.statusView.setText(leave.getStatus());
        // A comment made only of whitespace counts as empty and hides the comment view.
        if(leave.getComment().trim().length()>0){
            leaveViewHolder.commentView.setText(leave.getComment());
            leaveViewHolder.commentView.setVisibility(View.VISIBLE);
        }else{
            leaveViewHolder.commentView.setVisibility(View.GONE);

        }

        // A new listener is made on every bind and captures this row's position, leave and holder.
        // The dialog later copies the formatted texts from that holder.
        leaveViewHolder.rootLayout.setOnClickListener(new LeaveClickListener(
                this,position,leave,leaveViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.row_my_leave, parent, false);
        return new LeaveViewHolder(view);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; stable ids are turned on in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so every position reports the same view type.
        return 0;
    }

    /**
     * A single callback, fired from the detail dialog's cancel-leave action with the row position
     * and its leave.
     */
    public interface LeaveActionListener{
        void onLeaveAction(int position,Leave leave);
    }

    public static class LeaveViewHolder extends RecyclerView.ViewHolder{
        TextView titleView,dateView,statusView,commentView;
        RelativeLayout rootLayout;


        public LeaveViewHolder(View rootView)
        {
            super(rootView);
            // Holders are marked non-recyclable, so RecyclerView does not put them in its pool for
            // use at other positions. This keeps the holder captured by LeaveClickListener showing
            // this row's text.
            setIsRecyclable(false);
            titleView=rootView.findViewById(R.id.tv_title);
            dateView=rootView.findViewById(R.id.tv_date);
            statusView=rootView.findViewById(R.id.tv_status);
            commentView=rootView.findViewById(R.id.tv_comment);
            rootLayout=rootView.findViewById(R.id.rel_main);


        }
    }
}
