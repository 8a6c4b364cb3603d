package com.quaradex.teacherapp.adapter;

import android.view.View;

import c.d.a.a_2;
import c.d.a.j_2;

import com.quaradex.teacher.R;

class LessonPlanDialogListener implements j_2 {

    final LessonPlanClickListener clickListener;

    LessonPlanDialogListener(LessonPlanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void a(a_2 builder, View clickedView) {

        int id=clickedView.getId();

        switch (id){
            case R.id.tv_hisroty:
                builder.l();
                clickListener.adapter.listener.onHistory(clickListener.item.getId(),clickListener.item);
                break;

            case R.id.tv_edit:
                builder.l();
                clickListener.adapter.listener.onEdit(clickListener.item.getId());
                break;

            case R.id.tv_view:
                builder.l();
                clickListener.adapter.listener.onView(clickListener.item.getId(),clickListener.item);
                break;

            case  R.id.tv_cancel:
                builder.l();
                break;

            case R.id.tv_send:
                builder.l();
                clickListener.adapter.listener.onSend(clickListener.item.getId(),clickListener.item);
                break;

            case R.id.tv_delete:
                builder.l();
                clickListener.adapter.listener.onDelete(clickListener.item.getId(),clickListener.item,clickListener.position);
                break;

            case R.id.tv_withdraw:
                builder.l();
                clickListener.adapter.listener.onWithdraw(clickListener.item.getId(),clickListener.item);
                break;

        }
    }
}
