/*
 * Routes taps in the lesson plan action dialog to the adapter's LessonPlanActionListener, passing
 * the plan's id and the plan taken from the LessonPlanClickListener. Every action branch dismisses
 * the dialog before its callback runs. tv_cancel only dismisses, and clicks on unlisted views are
 * ignored.
 */
package com.quaradex.teacherapp.adapter;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

import com.quaradex.teacher.R;

class LessonPlanDialogListener implements OnClickListener {

    final LessonPlanClickListener clickListener;

    LessonPlanDialogListener(LessonPlanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogPlus builder, View clickedView) {

        int id=clickedView.getId();

        switch (id){
            case R.id.tv_hisroty:
                builder.dismiss();
                clickListener.adapter.listener.onViewHistory(clickListener.item.getId(),clickListener.item);
                break;

            case R.id.tv_edit:
                builder.dismiss();
                clickListener.adapter.listener.onEdit(clickListener.item.getId());
                break;

            case R.id.tv_view:
                builder.dismiss();
                clickListener.adapter.listener.onViewPlan(clickListener.item.getId(),clickListener.item);
                break;

            case  R.id.tv_cancel:
                builder.dismiss();
                break;

            case R.id.tv_send:
                builder.dismiss();
                clickListener.adapter.listener.onSend(clickListener.item.getId(),clickListener.item);
                break;

            // Delete is the only action that also passes the row position, so the caller knows
            // which row to remove.
            case R.id.tv_delete:
                builder.dismiss();
                clickListener.adapter.listener.onDelete(clickListener.item.getId(),clickListener.item,clickListener.position);
                break;

            // Withdraw has no callback of its own and is reported through onComment.
            case R.id.tv_withdraw:
                builder.dismiss();
                clickListener.adapter.listener.onComment(clickListener.item.getId(),clickListener.item);
                break;

        }
    }
}
