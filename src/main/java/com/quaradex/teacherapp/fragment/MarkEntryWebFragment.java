/*
 * Fetches a login token from the autoLogin API and loads the mark entry login URL built from it in
 * a JavaScript-enabled WebView. loadLoginUrl runs from onCreateView after the WebView client is
 * set up, so the client's progress handling and redirect apply from the first page. When a page
 * load starts at the teacher-admin root, the client stops it and sends the view to the
 * mark-entry-web page instead. A progress dialog is shown on each page start and closed on page
 * finish.
 */
package com.quaradex.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseFragment;
import com.quaradex.teacherapp.pojo.result.ResultResponse;
import com.quaradex.teacherapp.retrofit.AuthApiClient;
import com.quaradex.teacherapp.retrofit.CallHelper;
import com.quaradex.teacherapp.retrofit.NDKFiles;
import com.quaradex.teacherapp.retrofit.TeacherApi;
import com.quaradex.teacherapp.utils.AppUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the mark entry web pages inside a WebView. Access starts from a login URL that carries a
 * token from the autoLogin API. Cookies are cleared again in onDestroyView.
 */
public class MarkEntryWebFragment extends BaseFragment {

    String logTag = "WebView ";
    WebView webView;
    /**
     * Created once per view in onCreateView and shown and hidden by the WebViewClient callbacks;
     * the user cannot cancel it.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mark_entry_webview, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.title_loading));
        webView = (WebView) rootView.findViewById(R.id.url_webview);
        // JavaScript stays enabled for every page this view loads, not only the login page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(logTag, "Finished loading URL: " + url);
                // The null and isShowing checks let repeated finish callbacks, such as one per
                // redirect, pass without error.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(logTag, "Start loading URL: " + url);
                // Shown only if it is not already up, since one navigation with redirects can
                // start several pages.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                // Only an exact match, ignoring case, is diverted: base + "teacher-admin/" goes to
                // base + "teacher-admin/mark-entry-web/", while deeper teacher-admin paths load
                // normally.
                if (url.equalsIgnoreCase(NDKFiles.getBaseUrl() + "teacher-admin/")) {
                    view.stopLoading();
                    webView.loadUrl(NDKFiles.getBaseUrl() + "teacher-admin/" + "mark-entry-web/");
                }

            }
        });
        loadLoginUrl();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Log.e("WEb Fragment In visible"," Clear Cookies");
        // Runs before super.onDestroyView, while getActivity() still supplies the Context that the
        // older-API branch needs.
        clearCookies(getActivity());
        super.onDestroyView();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    public void clearCookies(Context context) {
        // API 22 and up use removeAllCookies with no callback, then flush to persist the change;
        // older versions go through CookieSyncManager, which must be created with a Context before
        // the CookieManager changes are synced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(logTag, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // CookieManager.getInstance() is shared by every WebView in the app, so this also
            // clears the cookies of other WebViews, along with the session set by the login URL.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d(logTag, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    public void loadLoginUrl() {
        // Without a connection, no request is made and the WebView stays blank.
        if (checkConnection()) {
            final SweetAlertDialog loadingDialog = AppUtils.createLoadingDialog(getActivity());
            loadingDialog.show();
            final TeacherApi apiIn = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject details = new JsonObject();
            // The body carries the teacher, branch, school and employee ids from the logged-in
            // teacher's details.
            details.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            details.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            details.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            details.addProperty("employee_id", Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId());
            Call<ResultResponse> call = apiIn.autoLogin(details);
            CallHelper.enqueue(call, new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    loadingDialog.dismiss();
                    // Success needs both a body and a true status; the result string is appended
                    // directly to the login path.
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                        // The login token is part of the URL, so it is left out of the log
                        Log.i(logTag, "loading URL: " + NDKFiles.getBaseUrl() + "teacher-admin/" + "auth/mark_entry_login/");
                        webView.loadUrl(NDKFiles.getBaseUrl() + "teacher-admin/" + "auth/mark_entry_login/" + response.body().getResult());

                    } else if (response.code() == 101 || (response.body() != null && response.body().getStatusKey() != null &&
                            response.body().getStatusKey().equalsIgnoreCase("101"))) {
                        AppUtils.logout(getActivity());
                    } else {
                        // Any other reply shows the server message, or the generic network message
                        // when there is no body, and leaves the WebView unloaded.
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                .setTitleText("" + getResources().getString(R.string.app_name))
                                .setContentText("" + (response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG)))
                                .setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                                .show();
                    }
                }

                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    // The loading dialog is dismissed on every failure, even when the screen is
                    // already gone.
                    loadingDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The network error dialog is shown only while getActivity() is non-null and not
                    // finishing.
                    if (getActivity() != null && !getActivity().isFinishing())
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                }
            });
        }
    }
}
