/*
 * Shows assignment items as rows with a name, the class and section, a reformatted date range and
 * a status, and turns a row tap into an action dialog. onBindViewHolder fills a
 * LessonPlanViewHolder and attaches a PlanClickListener that holds that row's item. The listener
 * builds and shows a DialogPlus popup, and DialogActionListener routes the popup's buttons to the
 * caller's ActionListener. The popup shows the verify and request rows only for items awaiting
 * approval. Both date formats are adapter fields shared by every bind call.
 */
package com.quaradex.teacherapp.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.assignment2.AssignmentItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LessonPlanAdapter2 extends RecyclerView.Adapter<LessonPlanAdapter2.LessonPlanViewHolder> {
    List<AssignmentItem> items = Collections.emptyList();
    LessonPlanAdapter2.ActionListener listener;
    Context context;
    private LayoutInflater inflater;
    /**
     * Raw from/to values must be year-month-day with dashes to parse. displayDateFormat rewrites
     * them as a short month name, day, comma and year, in the default locale.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMM-dd,yyyy");


    /**
     * The list and listener are kept by reference. The list is read at every bind and count, so
     * the caller's later changes to it appear once the caller notifies this adapter.
     */
    public LessonPlanAdapter2(Context ctx, List<AssignmentItem> items, LessonPlanAdapter2.ActionListener listener){
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LessonPlanAdapter2.LessonPlanViewHolder holder, final int position) {
        final AssignmentItem assignmentItem = items.get(position);
        holder.nameView.setText(assignmentItem.getFullName());
        holder.titleView.setText(assignmentItem.getClassSection());
        // Each date is converted separately, and a value that fails to parse becomes an empty
        // string instead of ending the bind.
        String fromTime;
        try {
            Date d = inputDateFormat.parse(assignmentItem.getFromDate());
            fromTime = displayDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            fromTime = "";
        }

        String toTime;
        try {
            Date d = inputDateFormat.parse(assignmentItem.getToDate());
            toTime = displayDateFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            toTime = "";
        }
        // The range text is written only when both dates converted. If either failed, dateView is
        // not touched and keeps its current text.
        if(!fromTime.equalsIgnoreCase("") && !toTime.equalsIgnoreCase("")){
            // For example, two year-month-day values produce text of the form "MMM-dd,yyyy To
            // MMM-dd,yyyy", with the month as a short name.
            holder.dateView.setText(fromTime + " To " +toTime);
        }
        holder.statusView.setText(assignmentItem.getStatus());

        // Each bind creates a new listener that captures this position's item, so a tap acts on
        // the item the row was last bound to.
        holder.rowLayout.setOnClickListener(new LessonPlanAdapter2.PlanClickListener(this, assignmentItem));
    }

    /**
     * Ties one row's item to the adapter so the popup, and DialogActionListener through it, can
     * reach the adapter's context and ActionListener.
     */
    class PlanClickListener implements View.OnClickListener {
        final AssignmentItem item;
        final LessonPlanAdapter2 adapter;

        PlanClickListener(LessonPlanAdapter2 adapter, AssignmentItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The content comes from the lesson plan dialog layout, whose button ids are the ones
            // DialogActionListener switches on.
            ViewHolder layout = new ViewHolder(R.layout.teacher_lesson_plan_dialogue);
            DialogPlus dialog = DialogPlus.newDialog(adapter.context)
                    .setContentBackgroundResource(R.drawable.rounded_diolague)
                    .setContentHolder(layout)
                    .setGravity(Gravity.CENTER)
                    .setOnClickListener(new DialogActionListener(this))
                    .setCancelable(true)
                    .create();
            dialog.show();
            ((TextView)dialog.findViewById(R.id.tv_title)).setText("Choose your action");

            LinearLayout linVerify= (LinearLayout) dialog.findViewById(R.id.lin_verify);
            LinearLayout linRequest= (LinearLayout) dialog.findViewById(R.id.lin_request);

            // Verify and request actions are only offered while the plan awaits approval
            if(item.getStatus().equalsIgnoreCase("Waiting For Approval")){
                linVerify.setVisibility(View.VISIBLE);
                linRequest.setVisibility(View.VISIBLE);
            }else {
                // The match ignores case but needs these exact words and spacing. Any other status
                // hides both rows.
                linVerify.setVisibility(View.GONE);
                linRequest.setVisibility(View.GONE);
            }

        }

        /**
         * Every handled id calls dialog.dismiss() first. Cancel stops there, and the other ids then
         * forward to ActionListener. Unknown ids are ignored.
         */
        class DialogActionListener implements OnClickListener {
            final PlanClickListener clickListener;

            DialogActionListener(PlanClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()){
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                    case R.id.tv_verify:
                        dialog.dismiss();
                        // The item's id is passed as the parameter named studentId, along with the
                        // full item.
                        clickListener.adapter.listener.onVerify(clickListener.item.getId(), clickListener.item);

                        break;
                    case R.id.tv_request:
                        dialog.dismiss();
                        clickListener.adapter.listener.onRequest(clickListener.item.getId(), clickListener.item);
                        break;
                        case R.id.tv_hisroty:
                        dialog.dismiss();
                        clickListener.adapter.listener.onHistory(clickListener.item.getId(), clickListener.item);
                        break;
                        case R.id.tv_view:
                        dialog.dismiss();
                        clickListener.adapter.listener.onView(clickListener.item.getId(), clickListener.item);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * viewType is not used here: every row inflates the same layout, whatever getItemViewType
     * returned.
     */
    @Override
    public LessonPlanAdapter2.LessonPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_myteacherplan, parent, false);
        LessonPlanAdapter2.LessonPlanViewHolder holder = new LessonPlanAdapter2.LessonPlanViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's views once, so each bind only sets text and the click listener. rootView
     * keeps the whole row.
     */
    class LessonPlanViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView titleView,dateView,statusView;
        LinearLayout rowLayout;
        View rootView;

        public LessonPlanViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvName);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            rowLayout = (LinearLayout) view.findViewById(R.id.lin_main_row);
            rootView = view;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callbacks for every dialog action except cancel. Each one gets the item's id and the item,
     * and runs after the dialog has been dismissed.
     */
    public interface ActionListener {
        void onVerify(String studentId, AssignmentItem item);
        void onRequest(String studentId, AssignmentItem item);
        void onHistory(String studentId, AssignmentItem item);
        void onView(String studentId, AssignmentItem item);

    }
}
