/*
 * Handles the comment dialog's negative button by handing the dialog to the callback's onCancel;
 * it does not close the dialog itself.
 */
package com.quaradex.teacherapp.fragment;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
    final DialogShowListener listener;
    final DialogInterface dialogInterface;

    NegativeButtonListener(DialogShowListener listener, DialogInterface dialogInterface) {
        this.listener = listener;
        this.dialogInterface = dialogInterface;
    }

    @Override
    public void onClick(View v) {
        Log.e("Dialog Show Listner : ", "Nagative Button");
        // With no callback the click does nothing and the dialog stays open.
        if (this.listener.callback != null) {
            this.listener.callback.onCancel(this.dialogInterface);
        }
    }
}
