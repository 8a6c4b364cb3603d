/*
 * Handles the comment dialog's positive button, passing a non-empty comment to the callback's
 * onConfirm and otherwise marking the input with an error.
 */
package com.quaradex.teacherapp.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

class PositiveButtonListener implements View.OnClickListener {
    final DialogShowListener listener;
    final DialogInterface dialogInterface;

    PositiveButtonListener(DialogShowListener listener, DialogInterface dialogInterface) {
        this.listener = listener;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        Log.e("Dialog Show Listner : ", "Positive Button");
        // Any non-empty text counts, even spaces; empty input shows the hint as the error and
        // leaves the dialog open.
        if (!this.listener.commentInput.getText().toString().equals("")) {
            if (this.listener.callback != null) {
                this.listener.callback.onConfirm(this.listener.commentInput, this.dialogInterface);
            }
        } else {
            this.listener.commentInput.setError(this.listener.hint);
        }
    }
}
