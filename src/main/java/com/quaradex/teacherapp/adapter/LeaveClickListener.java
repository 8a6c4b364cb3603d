/*
 * Opens a centered DialogPlus detail view for one leave row when the row is tapped. Title, date
 * and status are copied from the row holder's already formatted texts, with label prefixes taken
 * from string resources. The admin comment and status code are read from the Leave itself. Button
 * clicks in the dialog go to a LeaveDialogListener, which reaches back to this object for the
 * adapter, position and leave.
 */
package com.quaradex.teacherapp.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.pojo.leave.Leave;

class LeaveClickListener implements View.OnClickListener {
    final LeaveAdapter adapter;
    final int  position;
    final Leave  leave;
    final LeaveAdapter.LeaveViewHolder holder;
    LeaveClickListener(LeaveAdapter adapter,int  position,Leave leave,
                              LeaveAdapter.LeaveViewHolder holder) {
        this.adapter=adapter;
        this.position=position;
        this.leave=leave;
        this.holder=holder;
    }
    @Override
    public void onClick(View v) {
        ViewHolder layout = new ViewHolder(R.layout.dialog_leave_detail);

        DialogPlus builder = DialogPlus.newDialog(adapter.context)
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(layout)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new LeaveDialogListener(this))
                .setCancelable(true)
                .create();
        builder.show();

        // The content views are found through the created dialog, so they must exist in
        // dialog_leave_detail under these ids.
        TextView titleView,dateView,statusView,commentView,adminCommentView;
        titleView=(TextView) builder.findViewById(R.id.tv_title);
        dateView=(TextView) builder.findViewById(R.id.tv_date);
        statusView=(TextView) builder.findViewById(R.id.tv_status);
        commentView=(TextView) builder.findViewById(R.id.tv_comment);
        adminCommentView=(TextView) builder.findViewById(R.id.tv_admin_comment);

        // Reusing the holder's texts means the dialog shows exactly the row's single date or date
        // range, without formatting the leave dates a second time.
        titleView.setText(holder.titleView.getText());
        dateView.setText(
                String.format("%s %s",
                        adapter.context.getString(R.string.afl_text_leave_date),
                        holder.dateView.getText()));
        statusView.setText(String.format("%s %s",
                adapter.context.getString(R.string.afl_text_leave_status),
                holder.statusView.getText()));


        commentView.setText(holder.commentView.getText());

        // A non-empty admin comment is shown trimmed, after the afl_hint_comment label and a
        // colon. A null or empty one hides the view.
        if(!TextUtils.isEmpty(leave.getAdminComment())){
            adminCommentView.setText(String.format("%s : %s",
                    adapter.context.getString(R.string.afl_hint_comment),
                    leave.getAdminComment().trim()));
            adminCommentView.setVisibility(View.VISIBLE);
        }else{
            adminCommentView.setVisibility(View.GONE);
        }

        LinearLayout editLayout=(LinearLayout) builder.findViewById(R.id.lin_edit);

        // The edit section is shown only for status code "0"; every other code hides it.
        if(leave.getStatusCode().equalsIgnoreCase("0")){
            editLayout.setVisibility(View.VISIBLE);
        }else{
            editLayout.setVisibility(View.GONE);
        }

    }
}
