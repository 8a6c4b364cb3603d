package com.quaradex.teacherapp.adapter;

import android.view.View;

import c.d.a.a_2;
import c.d.a.j_2;

import com.quaradex.teacher.R;

class LeaveDialogListener implements j_2 {
    final LeaveClickListener clickListener;

    LeaveDialogListener(LeaveClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a(a_2 builder, View clickedView) {
        int id=clickedView.getId();

        switch (id){

            case R.id.tv_cancel:
                builder.l();
                break;

            case R.id.tv_cancel_leave:
                clickListener.adapter.listener.onCancelLeave(clickListener.position,clickListener.leave);
                builder.l();
                break;
        }
    }
}
