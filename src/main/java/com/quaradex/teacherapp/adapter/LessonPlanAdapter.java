/*
 * Lists lesson plans as RecyclerView rows with a title, a date range and a status, and attaches a
 * LessonPlanClickListener to each row. That listener and its LessonPlanDialogListener read this
 * adapter's context, isoDateFormat and listener directly, so those fields are package-visible.
 * Dialog actions end up in the six callbacks of LessonPlanActionListener.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LessonPlanAdapter extends RecyclerView.Adapter<LessonPlanAdapter.LessonPlanViewHolder> {

    Context context;
    /**
     * Starts as an empty list and is replaced by the constructor's list, which is kept by
     * reference.
     */
    List<LessonPlanItem > lessonPlans= Collections.emptyList();
    private LayoutInflater inflater;
    LessonPlanActionListener listener;

    /**
     * LessonPlanClickListener also uses isoDateFormat to compute the start of the current week, so
     * changing this pattern changes that check too.
     */
    SimpleDateFormat isoDateFormat=new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat=new SimpleDateFormat("MMM-dd,yyyy");

    public LessonPlanAdapter(Context context, List<LessonPlanItem > lessonPlans, LessonPlanActionListener listener) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.lessonPlans=lessonPlans;
        this.listener=listener;
    }

    @Override
    public void onBindViewHolder(LessonPlanViewHolder holder, int position) {

        LessonPlanItem plan=lessonPlans.get(position);
        holder.titleView.setText(plan.getTitle());

        // The two dates are parsed in separate try blocks, so a bad value empties only its own
        // display string.
        Date fromDate=null,toDate=null;
        String fromDateDisplay="",toDateDisplay="";
        try {
           fromDate=isoDateFormat.parse(plan.getFromDate());
            fromDateDisplay=displayDateFormat.format(fromDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            toDate=isoDateFormat.parse(plan.getToDate());
            toDateDisplay=displayDateFormat.format(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The range is written only when both dates were formatted. Otherwise the date view is not
        // set on this bind and keeps whatever it showed before.
        if(!fromDateDisplay.equalsIgnoreCase("")&&!toDateDisplay.equalsIgnoreCase("")) {
            holder.dateView.setText(fromDateDisplay+" To "+toDateDisplay);
        }

        holder.statusView.setText(plan.getStatus());

        // The parsed start date goes to the click listener, which compares it with the start of
        // the current week to decide whether editing is offered.
        holder.rowLayout.setOnClickListener(new LessonPlanClickListener(this,plan,position,fromDate));

    }

    @Override
    public LessonPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= inflater.inflate(R.layout.row_myplan, parent, false);
        LessonPlanViewHolder viewHolder=new LessonPlanViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return lessonPlans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so holders are not shared between positions through
        // the recycled pool.
        return position;
    }

    class LessonPlanViewHolder extends RecyclerView.ViewHolder{

        TextView titleView,dateView,statusView;
        LinearLayout rowLayout;
        View rootView;

        public LessonPlanViewHolder(View itemView) {
            super(itemView);

            titleView=(TextView)itemView.findViewById(R.id.tvTitle);
            dateView=(TextView)itemView.findViewById(R.id.tv_date);
            statusView=(TextView)itemView.findViewById(R.id.tv_status);
            rowLayout=(LinearLayout)itemView.findViewById(R.id.lin_main_row);
            rootView=itemView;


        }
    }

    /**
     * Each callback takes the plan id from getId(). onDelete also takes the row position.
     */
    public interface  LessonPlanActionListener{
        void onViewHistory(String id,LessonPlanItem item);
        void onEdit(String id);
        void onComment(String id,LessonPlanItem item);
        void onViewPlan(String id,LessonPlanItem item);
        void onSend(String id,LessonPlanItem item);
        void onDelete(String id,LessonPlanItem item,int position);
    }
}
