/*
 * Sends the comment dialog's negative button to the listener's onCancel. With no listener, nothing
 * is called, and since the default dismissing handler was replaced, the dialog then stays open.
 */
package com.quaradex.teacherapp.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final InputDialogListener parent;
    final DialogInterface dialog;

    NegativeClickListener(InputDialogListener parent, DialogInterface dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Log.e("Dialog Show Listner : ", "Nagative Button");
        if (parent.listener != null) {
            parent.listener.onCancel(dialog);
        }
    }
}
