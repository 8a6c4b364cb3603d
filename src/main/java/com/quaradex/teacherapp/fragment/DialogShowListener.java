/*
 * Wires the comment dialog's buttons once it is showing and holds the input, callback and hint
 * that the button listeners read through it; replacing the click listeners keeps the dialog open
 * until a callback dismisses it.
 */
package com.quaradex.teacherapp.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quaradex.teacherapp.listener.CommentDialogListener;

class DialogShowListener implements DialogInterface.OnShowListener {
    final EditText commentInput;
    final CommentDialogListener callback;
    final AlertDialog dialog;
    final String hint;
    final TeacherLessonPlanFragment fragment;

    DialogShowListener(TeacherLessonPlanFragment fragment, AlertDialog alertDialog, EditText editText, CommentDialogListener commentDialogListener, String hint) {
        this.fragment = fragment;
        this.dialog = alertDialog;
        this.commentInput = editText;
        this.callback = commentDialogListener;
        this.hint = hint;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Log.e("Dialog Show Listner : ", "");
        // Buttons -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; they only
        // exist after the dialog is shown, which is why this wiring happens in onShow.
        Button btnPositive = dialog.getButton(-1);
        btnPositive.setOnClickListener(new PositiveButtonListener(this, dialogInterface));

        Button btnNegative = dialog.getButton(-2);
        btnNegative.setOnClickListener(new NegativeButtonListener(this, dialogInterface));
    }
}
