/*
 * Handles the input dialog's positive button. Non-empty text goes to the listener's onConfirm,
 * which decides whether to dismiss. Empty text instead sets the dialog's hint as the field's
 * error.
 */
package com.quaradex.teacherapp.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final InputDialogListener parent;
    final DialogInterface dialog;

    PositiveClickListener(InputDialogListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Log.e("Dialog Show Listner : ", "Positive Button");
        // Only an exactly empty string is rejected, so whitespace such as "  " passes this check
        // and reaches onConfirm.
        if (!parent.inputField.getText().toString().equals("")) {
            if (parent.listener != null) {
                parent.listener.onConfirm(parent.inputField, dialog);
            }
        } else {
            parent.inputField.setError(parent.hint);
        }
    }
}
