/*
 * Shows the days of a lesson plan in a RecyclerView, one LessonPeriod per row. Each row gets a
 * 1-based day label, the period number and text fields, and a reformatted date. Dates are parsed
 * from year-month-day and shown as day, abbreviated month and year. Two fixed date values and any
 * unparseable date leave the date blank.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.lessondetail.LessonPeriod;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LessonPlanDaysAdapter extends RecyclerView.Adapter<LessonPlanDaysAdapter.LessonDayHolder> {
    /**
     * The constructor replaces this empty default with the caller's list, which is kept without
     * copying.
     */
    List<LessonPeriod> days = Collections.emptyList();
    Context context;
    private LayoutInflater inflater;

    public LessonPlanDaysAdapter(Context context, List<LessonPeriod> days) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.days = days;
    }

    @Override
    public void onBindViewHolder(final LessonDayHolder holder, final int position) {
        final LessonPeriod day = this.days.get(position);

        // The label comes from the row index, not from the data. Position 0 shows "Day 1" and
        // position 4 shows "Day 5".
        holder.dayView.setText("Day " + (position + 1));
        holder.periodView.setText(day.getPeriodNo());
        holder.portionView.setText(day.getPortions());
        holder.methodologyView.setText(day.getMethodology());
        holder.teachingAidView.setText(day.getSmartBoard());
        holder.practiceView.setText(day.getExtraMaterials());

        String date = "";
        // These two exact strings skip formatting, so their rows get an empty date.
        if (!day.getPeriodDate().equals("1970-01-01") && !day.getPeriodDate().equals("0000-00-00")) {
            try {
                // A new formatter is made for each bind. It parses with the input pattern, then
                // applyPattern switches the same instance to the output pattern. It uses the
                // default locale, so the month abbreviation follows the device language.
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
                Date d = sdf.parse(day.getPeriodDate());
                sdf.applyPattern("dd-MMM-yyyy");
                date = sdf.format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The date is always set, even to empty, so a reused holder does not keep an earlier row's
        // date.
        holder.dateView.setText(date);
    }

    @Override
    public LessonDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_lesson_plan_days, parent, false);
        LessonDayHolder holder = new LessonDayHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return this.days.size();
    }

    /**
     * Keeps the seven TextViews of a row so binding does not repeat the lookups.
     */
    class LessonDayHolder extends RecyclerView.ViewHolder {
        TextView dayView;
        TextView dateView;
        TextView periodView;
        TextView portionView;
        TextView methodologyView;
        TextView teachingAidView;
        TextView practiceView;

        public LessonDayHolder(View itemView) {
            super(itemView);

            dayView = (TextView) itemView.findViewById(R.id.tv_day);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            periodView = (TextView) itemView.findViewById(R.id.tv_period);
            portionView = (TextView) itemView.findViewById(R.id.tv_portion);
            methodologyView = (TextView) itemView.findViewById(R.id.tv_mathodology);
            teachingAidView = (TextView) itemView.findViewById(R.id.tv_teaching_aid);
            practiceView = (TextView) itemView.findViewById(R.id.tv_practice);
        }
    }
}
