/*
 * Serves one Activity: isNetworkAvailable asks the ConnectivityManager for the active network, and
 * showNoNetworkAlert shows a single OK dialog on that Activity. The dialog stays in
 * noNetworkDialog after its first build, so repeated calls while offline reuse it instead of
 * stacking new ones.
 */
package com.quaradex.teacherapp.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;

/**
 * Connectivity check for one screen, with the "no internet" alert shown on that screen.
 */
public class NetworkAlertHelper {

    private final Activity activity;
    private SweetAlertDialog noNetworkDialog;

    public NetworkAlertHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable; a network that exists but is
        // still connecting also gives false.
        return info != null && info.isConnected();
    }

    /**
     * Built on first use and reused; a dialog already showing is not shown twice.
     */
    public void showNoNetworkAlert() {
        if (noNetworkDialog == null) {
            noNetworkDialog = new SweetAlertDialog(activity)
                    .setTitleText(activity.getString(R.string.app_name))
                    .setContentText(activity.getString(R.string.no_internet_connection))
                    .setConfirmText(activity.getString(R.string.button_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Dismiss only hides the dialog; the instance stays in noNetworkDialog
                            // for the next call.
                            sweetAlertDialog.dismiss();
                        }
                    });
        }
        if (!noNetworkDialog.isShowing()) {
            noNetworkDialog.show();
        }
    }
}
