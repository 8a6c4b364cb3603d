/*
 * Handles button clicks in the leave detail dialog. tv_cancel only closes the dialog.
 * tv_cancel_leave reports the row's position and leave to the adapter's LeaveActionListener and
 * then closes the dialog. Clicks on any other view are ignored.
 */
package com.quaradex.teacherapp.adapter;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

import com.quaradex.teacher.R;

class LeaveDialogListener implements OnClickListener {
    final LeaveClickListener clickListener;

    LeaveDialogListener(LeaveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogPlus builder, View clickedView) {
        int id=clickedView.getId();

        switch (id){

            case R.id.tv_cancel:
                builder.dismiss();
                break;

            case R.id.tv_cancel_leave:
                clickListener.adapter.listener.onLeaveAction(clickListener.position,clickListener.leave);
                builder.dismiss();
                break;
        }
    }
}
