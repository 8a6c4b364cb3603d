/*
 * onConfirm receives the EditText itself, so the listener can read the current text and then
 * dismiss or keep the dialog.
 */
package com.quaradex.teacherapp.listener;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Buttons of the comment dialog: onConfirm gets the comment input, onCancel only the dialog.
 */
public interface CommentDialogListener {
    void onConfirm(EditText input, DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
