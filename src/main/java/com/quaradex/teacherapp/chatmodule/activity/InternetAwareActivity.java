/*
 * Base activity that gives subclasses a network check, a shared progress dialog and a set of alert
 * helpers. The network check can pop a "no internet" alert when offline. The progress dialog is
 * built lazily and can't be cancelled by the user. Each alert helper stores the dialog it shows in
 * the shared alertDialog field, so only the most recent one is tracked. onDestroy hides the
 * progress dialog and dismisses that tracked alert if it is still on screen, so neither window
 * outlives the activity.
 */
package com.quaradex.teacherapp.chatmodule.activity;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.interfaces.dialog.ConfirmAction;

public class InternetAwareActivity extends AppCompatActivity {
    /**
     * Overwritten by every alert helper, so an earlier dialog still on screen is no longer
     * referenced here and onDestroy won't dismiss it.
     */
    AlertDialog alertDialog;
    private ProgressDialog progressDialog;

    /**
     * Same check with the offline alert always enabled; callers can simply return when this is
     * false.
     */
    public boolean isNetworkConnected() {
        return checkNetwork(true);
    }

    public boolean checkNetwork(boolean showDialog) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so null is treated
        // as offline.
        boolean isNetworkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!isNetworkConnected && showDialog) {
            showNoInternetDialog();
        }
        return isNetworkConnected;
    }

    public void showNoInternetDialog() {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Please connect to internet.")
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    public void showProgress(boolean showProgress) {
        if (progressDialog != null) {
            if (showProgress && !progressDialog.isShowing()) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } else {
            // Built only on the first call; the recursive call then takes the non-null branch, so
            // showProgress(false) on a fresh activity creates the dialog and immediately dismisses
            // it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("");
            progressDialog.setMessage(getString(R.string.title_loading));
            // Back press and outside taps can't close it, so only a showProgress(false) call hides
            // it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            showProgress(showProgress);
        }
    }

    /**
     * YES dismisses first and then runs confirmAction; NO passes a null listener, so the button
     * just closes the dialog.
     */
    public void showConfirmDialog(String message, ConfirmAction confirmAction) {
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton("YES", (dialog, which) -> {
                    dialog.dismiss();
                    confirmAction.onConfirm();
                })
                .setNegativeButton("NO", null)
                .show();
    }

    public void showMessageDialog(String message) {
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(getString(R.string.button_ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Not cancelable, so the back key can't close it and the user must choose SEND or CANCEL.
     */
    public void showSendDialog(String message, ConfirmAction confirmAction) {
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("SEND", (dialog, which) -> {
                    dialog.dismiss();
                    confirmAction.onConfirm();
                })
                .setNegativeButton("CANCEL", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // If no progress dialog exists yet, this builds one and then dismisses it.
        showProgress(false);
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
