/*
 * Gives activities shared helpers: a network check, a transparent status bar, a permission-denied
 * dialog that opens the app's settings page, a reusable progress dialog, and one-off alert and
 * message dialogs. onCreate builds networkHelper, which checkConnection needs, so subclasses must
 * call super.onCreate before any check. The progress, message and alert dialogs are kept in fields
 * so that onDestroy can dismiss any that are still showing before the activity goes away.
 */
package com.quaradex.teacherapp.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.interfaces.dialog.ConfirmAction;
import com.quaradex.teacherapp.utils.NetworkAlertHelper;

public class BaseActivity extends FragmentActivity {

    /**
     * Built on the first showProgress call and reused after that.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Holds the latest message or permission dialog; each new one replaces the reference, so
     * onDestroy can reach only the most recent.
     */
    private SweetAlertDialog messageDialog;
    NetworkAlertHelper networkHelper;
    AlertDialog alertDialog;

    /**
     * Returns false and shows the helper's no-network alert when offline, otherwise true.
     * networkHelper stays null until onCreate runs.
     */
    public boolean checkConnection() {
        if (!networkHelper.isNetworkAvailable()) {
            networkHelper.showNoNetworkAlert();
            return false;
        }

        return true;
    }

    protected void setupTransparentStatusBar(Window window) {
        // These flags let content lay out behind the status bar, and the transparent colour set
        // below lets that content show through.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // setStatusBarColor exists only from API 21, so older devices get the layout flags but not
        // the colour.
        if (Build.VERSION.SDK_INT >= 21) {
            //noinspection deprecation
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void showPermissionDeniedDialog() {
        messageDialog = new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.permission_denied_go_to_setting_page))
                .setCancelText("CANCEL")
                .setConfirmText("SETTINGS")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // Opens this app's own details page in system settings, where the user can
                        // grant the denied permission.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        messageDialog.show();
    }


    public void showProgress(boolean visibility) {
        if (progressDialog != null) {
            if (visibility && !progressDialog.isShowing()) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } else {
            // Build the dialog once, then apply the requested state
            progressDialog = new SweetAlertDialog(this,
                    5)
                    .setContentText("Loading")
                    .setTitleText(getString(R.string.app_name));
            // Neither the back button nor an outside tap can close it, so it stays up until
            // showProgress hides it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
           // progressDialog is now set, so this second call takes the branch above and the
           // recursion runs only once.
           showProgress(visibility);
        }
    }

    public void showAlert(String msg) {
        // Kept in alertDialog so that onDestroy can dismiss it if it is still open.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();

    }

    public void showMessage(String msg, final ConfirmAction action) {
        messageDialog = new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(TextUtils.isEmpty(msg) ? "" : msg)
                .setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The dialog closes before the callback runs. action has no null check, so
                        // callers must pass one.
                        action.onConfirm();
                    }
                });
        messageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkHelper = new NetworkAlertHelper(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so that none is left attached to a window
        // that is going away.
        showProgress(false);
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        super.onDestroy();
    }
}
