/*
 * Shows the comment dialog's two buttons to a CommentDialogListener through PositiveClickListener
 * and NegativeClickListener. It holds the dialog, input field, listener and hint that those
 * handlers read through their parent reference. AlertDialog.getButton returns the buttons only
 * once the dialog is shown, which is why the handlers are attached in onShow and not when the
 * dialog is built.
 */
package com.quaradex.teacherapp.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quaradex.teacherapp.listener.CommentDialogListener;

// Replaces the button handlers once shown, so the dialog is only closed by the listener
class InputDialogListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final EditText inputField;
    final CommentDialogListener listener;
    final String hint;
    final LessonPlanListFragment fragment;

    InputDialogListener(LessonPlanListFragment fragment, AlertDialog dialog, EditText inputField, CommentDialogListener listener, String hint) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.inputField = inputField;
        this.listener = listener;
        this.hint = hint;
    }

    @Override
    public void onShow(DialogInterface dialogI) {
        Log.e("Dialog Show Listner : ", "");
        // Replacing the Button's own OnClickListener removes AlertDialog's built-in
        // dismiss-on-click, so an empty comment can be rejected while the dialog stays open.
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new PositiveClickListener(this, dialogI));
        Button b2 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        b2.setOnClickListener(new NegativeClickListener(this, dialogI));

    }
}
