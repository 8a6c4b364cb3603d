/*
 * Gives fragments Retrofit services, a shared network check and reusable dialogs for loading,
 * messages, no-internet and network errors. onCreate builds both TeacherApi services, a connection
 * helper and the subscription set, so subclasses depend on super.onCreate running first. The
 * static connectionHelper is handed between fragments through onCreate, onResume and onDestroy, so
 * the static checkConnection uses whichever fragment was created or resumed last. onDestroyView
 * dismisses any dialog still showing and clears subscriptions. The loading, no-internet and
 * network-error dialogs are built once and reused.
 */
package com.quaradex.teacherapp.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.listener.ActionCallback;
import com.quaradex.teacherapp.retrofit.ApiClient;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.NetworkAlertHelper;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment base with shared API services, dialog helpers and an Rx subscription set that is
 * released in onDestroyView.
 */
public class BaseFragment extends Fragment {

    private SweetAlertDialog loadingDialog;
    /**
     * noInternetDialog is built on first use and then reused; messageDialog is replaced by each
     * showMessage or showMessageWithAction call.
     */
    private SweetAlertDialog messageDialog, noInternetDialog;
    /**
     * Built from ApiClient's Retrofit instance in onCreate; secondaryApiService uses the same
     * TeacherApi interface on AuthApiClient's instance instead.
     */
    protected TeacherApi apiService;
    protected TeacherApi secondaryApiService;
    private SweetAlertDialog networkErrorDialog;
    /**
     * This field is static, so one helper serves every instance. Each onCreate and onResume
     * replaces it, onDestroy clears it when it still holds that instance's helper, and
     * checkConnection uses whichever one was set last.
     */
    public static NetworkAlertHelper connectionHelper;
    /**
     * This fragment's own helper. onResume uses it to put the helper back into connectionHelper,
     * and onDestroy uses it to check whether the static still points at this fragment's helper.
     */
    private NetworkAlertHelper ownConnectionHelper;
    protected CompositeSubscription subscriptions;

    /**
     * Returns false and shows the no-network alert when offline. Returns true when no live
     * BaseFragment has set connectionHelper.
     */
    public static boolean checkConnection() {
        if (connectionHelper == null) {
            return true;
        }
        if (!connectionHelper.isNetworkAvailable()) {
            connectionHelper.showNoNetworkAlert();
            return false;
        }

        return true;
    }

    private void showNoInternetDialog() {
        // Built lazily and then reused, and the isShowing check keeps repeated calls from stacking
        // dialogs.
        if (noInternetDialog == null) {
            noInternetDialog = new SweetAlertDialog(getActivity())
                    .setContentText(getString(R.string.no_internet_connection))
                    .setTitleText(getString(R.string.app_name))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
        }
        if (!noInternetDialog.isShowing())
            noInternetDialog.show();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        apiService = ApiClient.getRetrofit().create(TeacherApi.class);
        secondaryApiService= AuthApiClient.getRetrofit().create(TeacherApi.class);

        ownConnectionHelper = new NetworkAlertHelper(getActivity());
        // Publishing this helper makes checkConnection use this fragment until another fragment's
        // onCreate or onResume replaces it.
        connectionHelper = ownConnectionHelper;
        // A fresh set is created on each onCreate. Once onDestroyView unsubscribes it, anything added to it later
        // is unsubscribed at once.
        subscriptions = new CompositeSubscription();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the foreground takes the static helper back from whichever fragment set
        // it in the meantime.
        connectionHelper = ownConnectionHelper;
    }

    @Override
    public void onDestroy() {
        // Cleared only while it still holds this fragment's helper; if another fragment has since
        // set its own, that one stays in place.
        if (connectionHelper == ownConnectionHelper) {
            connectionHelper = null;
        }
        ownConnectionHelper = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Hides the loading dialog through showLoading, which first builds the dialog if it was
        // never shown.
        showLoading(false);
        if (noInternetDialog != null && noInternetDialog.isShowing()) {
            noInternetDialog.dismiss();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }
        // Cancels all Rx work tied to this fragment. onCreate must have run first, because it creates
        // subscriptions.
        subscriptions.clear();
        super.onDestroyView();
    }

    public boolean hasNetworkConnection(boolean showDialog) {
        // This local ConnectivityManager shadows the apiService field inside the method.
        // getActivity() must be non-null, so call this only while the fragment is attached.
        ConnectivityManager apiService = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Counts as connected only when an active network exists and reports itself connected; no
        // active network counts as offline.
        boolean isConnected = apiService.getActiveNetworkInfo() != null &&
                apiService.getActiveNetworkInfo().isConnected();
        if (isConnected) {
            return true;
        } else {
            // Passing false checks quietly without showing any dialog.
            if (showDialog) {
                showNoInternetDialog();
            }

            return false;
        }
    }

    protected void showNetworkErrorDialog() {
        // Built once and reused; the isShowing check below keeps repeated network errors from
        // opening a second copy.
        if (networkErrorDialog == null) {
            networkErrorDialog = new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    });
        }
        if (!networkErrorDialog.isShowing()) {
            networkErrorDialog.show();
        }
    }

    public void showLoading(boolean visibility) {
        if (loadingDialog != null) {
            if (visibility && !loadingDialog.isShowing()) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        } else {
            // Build the dialog once, then apply the requested state
            loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                    .setContentText(getString(R.string.title_loading))
                    .setTitleText(getString(R.string.app_name));
            // The back button and outside taps cannot close it, so it stays up until showLoading
            // hides it.
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            // loadingDialog is now set, so this call takes the show-or-dismiss branch above and
            // the recursion runs only once.
            showLoading(visibility);
        }
    }

    public void showMessage(String msg) {
        // Each call replaces messageDialog, so onDestroyView dismisses only the latest one. A null or empty
        // msg shows as blank text.
        messageDialog = new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(TextUtils.isEmpty(msg) ? "" : msg)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        messageDialog.show();
    }

    public void showMessageWithAction(String msg, final ActionCallback action) {
        messageDialog = new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(TextUtils.isEmpty(msg) ? "" : msg)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The dialog closes before the callback runs. action has no null check, so
                        // callers must supply one.
                        action.onAction();
                    }
                });
        messageDialog.show();
    }
}
