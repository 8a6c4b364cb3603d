/*
 * Opens a centered action dialog for one lesson plan when its row is tapped and decides which
 * actions the dialog offers. Edit is shown only when the plan starts on or after the Sunday of the
 * current week and its status is one of the editable ones. Send and withdraw depend on the status
 * alone. The clicks themselves are handled by LessonPlanDialogListener, which reads this object's
 * adapter, item and position.
 */
package com.quaradex.teacherapp.adapter;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.dayplan.LessonPlanItem;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

class LessonPlanClickListener implements View.OnClickListener {

    final LessonPlanAdapter  adapter;
    final LessonPlanItem item;
    final Date fromDate;
    final int position;

    LessonPlanClickListener(LessonPlanAdapter adapter, LessonPlanItem item,
                                   int position, Date fromDate) {
        this.adapter=adapter;
        this.item=item;
        this.position=position;
        this.fromDate=fromDate;
    }

    @Override
    public void onClick(View v) {

        ViewHolder layout = new ViewHolder(R.layout.lesson_plan_dialogue);

        DialogPlus builder = DialogPlus.newDialog(adapter.context)
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(layout)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new LessonPlanDialogListener(this))
                .setCancelable(true)
                .create();
        builder.show();
        TextView title=(TextView) builder.findViewById(R.id.tv_title);
        title.setText("Choose your action");
        LinearLayout editLayout=(LinearLayout) builder.findViewById(R.id.lin_edit);
        // Sunday of the current week, with the time of day dropped
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(new Date());
        // With Sunday as the first day of the week, setting DAY_OF_WEEK to Sunday moves back to
        // the Sunday on or before today; a Wednesday, for example, moves back three days.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        Date  weekOfPresent=null;
        try {
            // The parsed value is midnight, so a plan whose start date is that Sunday is not
            // before it and stays editable.
            weekOfPresent=adapter.isoDateFormat.parse(adapter.isoDateFormat.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.e("Week Of Day :",adapter.isoDateFormat.format(weekOfPresent));

        // plans of past weeks can no longer be edited
        if(weekOfPresent==null) {
           editLayout.setVisibility(View.GONE);

        }
        else
        {
            if(fromDate.before(weekOfPresent)) {
                editLayout.setVisibility(View.GONE);

            }else{
                // Edit also accepts plain "Resubmission Requested", which the send check below
                // leaves out. All status comparisons ignore case.
                if(item.getStatus().equalsIgnoreCase("Pending")||
                        item.getStatus().equalsIgnoreCase("Resubmission Requested")||
                        item.getStatus().equalsIgnoreCase("Resubmission Requested by HOD")||
                        item.getStatus().equalsIgnoreCase("Resubmission Requested by vice principal")||
                        item.getStatus().equalsIgnoreCase("Resubmission Requested by principal")||
                        item.getStatus().equalsIgnoreCase("Withdrawn")){
                    editLayout.setVisibility(View.VISIBLE);
                }else{
                    editLayout.setVisibility(View.GONE);

                }
            }
        }

        LinearLayout sendLayout=(LinearLayout) builder.findViewById(R.id.lin_send);

        // Send is offered for pending, withdrawn and role-specific resubmission statuses.
        if(item.getStatus().equalsIgnoreCase("Pending")||
                item.getStatus().equalsIgnoreCase("Resubmission Requested by HOD")||
                item.getStatus().equalsIgnoreCase("Resubmission Requested by vice principal")||
                item.getStatus().equalsIgnoreCase("Resubmission Requested by principal")||
                item.getStatus().equalsIgnoreCase("Withdrawn")){
            sendLayout.setVisibility(View.VISIBLE);
        }else{
            sendLayout.setVisibility(View.GONE);

        }

        LinearLayout withdrawLayout=(LinearLayout) builder.findViewById(R.id.lin_withdraw);

        // Withdraw is offered only while a plan is waiting for approval, and the dialog listener
        // reports it through onComment.
        if(item.getStatus().equalsIgnoreCase("Waiting For Approval")){
            withdrawLayout.setVisibility(View.VISIBLE);
        }else{
            withdrawLayout.setVisibility(View.GONE);

        }
    }
}
