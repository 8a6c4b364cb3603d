/*
 * Opens a DynamicPage in an in-app WebView, with the page's title in the header. A link that
 * already starts with "http" loads directly. Otherwise fetchDynamicLink calls autoLogin and loads
 * the NDKFiles base URL followed by the page link and the returned result. File chooser requests
 * from the page go through startActivityForResult and are answered in onActivityResult, downloads
 * are handed to another app through a chooser, and cookies are cleared when the activity is
 * destroyed.
 */
package com.quaradex.teacherapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.pojo.DynamicPage;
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

public class DynamicLinkWebActivity extends BaseActivity {
    String logTag="DynamicLinkWebFragment";
    WebView webView;
    /**
     * Single-Uri callback read only by the pre-Lollipop branch of onActivityResult;
     * filePathCallback serves newer versions.
     */
    private ValueCallback<Uri> uploadMessage;

    //DynamicPage fulfills serializable interface, to pass Links
    DynamicPage dynamicPageItem;

    /**
     * Packs the page as a Serializable extra under "dynamicPageItem", the key onCreate reads back.
     * onCreate uses the page without a null check, so it must be present.
     */
    public static Intent createIntent(Context activityContext, DynamicPage item) {
        Intent returnIntent = new Intent(activityContext, DynamicLinkWebActivity.class);
        returnIntent.putExtra("dynamicPageItem", item);
        return returnIntent;
    }
    private void onBackClick(View view) {
        finish();
    }



    /**
     * Only the URL is used. It is opened with an ACTION_VIEW chooser so another app handles the
     * download, and the other download parameters are not read.
     */
    private void startDownload(String url, String userAgent,
                               String contentDisposition, String mimetype,
                               long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(Intent.createChooser(intent, "Select App"));
    }

    @SuppressWarnings("deprecation")
    public void clearCookies(Context context)
    {
        // From API 22 cookies are removed through CookieManager and flushed to storage. Older
        // versions go through CookieSyncManager and sync afterwards so the removal is written.
        // CookieManager is shared by every WebView in the app, so all of them lose their cookies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d(logTag, "Using clearCookies code for API >=" + String.valueOf(22));
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else
        {
            Log.d(logTag, "Using clearCookies code for API <" + String.valueOf(22));
            CookieSyncManager cookieSyncMngr=CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Does nothing when offline. Otherwise it sends the teacher, branch, school and employee ids
     * to autoLogin and, when status is TRUE, loads the concatenation into the WebView. For
     * example, link "page/" and result "abc" load the base URL followed by "page/abc".
     */
    public void fetchDynamicLink(){
        if(checkConnection()) {
            SweetAlertDialog dialog= AppUtils.createLoadingDialog(this);
            dialog.show();
            TeacherApi teacherApi = AuthApiClient.getRetrofit().create(TeacherApi.class);
            JsonObject params=new JsonObject();
            params.addProperty("teacher_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherId());
            params.addProperty("branch_id", Campus360App.getInstance().getTeacherDetails().getDetails().getBranch_id());
            params.addProperty("school_id", Campus360App.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            params.addProperty("employee_id",Campus360App.getInstance().getTeacherDetails().getDetails().getEmployeeId());
            CallHelper.enqueue(teacherApi.autoLogin(params), new Callback<ResultResponse>() {
                @Override
                public void onResponse(Call<ResultResponse> call, Response<ResultResponse> response) {
                    dialog.dismiss();
                    // Boolean.TRUE.equals treats a null status as failure instead of throwing
                    // while unboxing.
                    if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                        webView.loadUrl(NDKFiles.getBaseUrl()+dynamicPageItem.getLink()+response.body().getResult());
                    } else {
                        // HTTP code 101 or a statusKey of "101" logs out. Other failures show the
                        // body's message, or the network issue text when there is no body.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatusKey()!=null && response.body().getStatusKey().equalsIgnoreCase("101"))) {
                            AppUtils.logout(DynamicLinkWebActivity.this);
                        } else {
                            new SweetAlertDialog(DynamicLinkWebActivity.this, SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body() != null ? ""+response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResultResponse> call, Throwable t) {
                    dialog.dismiss();
                    Log.d("TAG", t.toString());
                    if(DynamicLinkWebActivity.this!=null && !DynamicLinkWebActivity.this.isFinishing()){
                        new SweetAlertDialog(DynamicLinkWebActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                            }
                        }).show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On Lollipop and later only request code 100, the code onShowFileChooser uses, is
        // handled. FileChooserParams.parseResult turns the result into the Uri array, or null when
        // the user cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 100)
                return;
            if (filePathCallback == null)
                return;
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // The callback is cleared after its single answer so that a later chooser request
            // starts fresh.
            filePathCallback = null;
        }
        else {
            // The older branch expects request code 1 and delivers one Uri, which is null unless
            // the result is RESULT_OK with data; any other code shows a failure toast.
            if (requestCode != 1) {
                Toast.makeText(this, "Failed to Upload Image", Toast.LENGTH_LONG).show();
                return;
            }
            if (uploadMessage == null)
                return;
            Uri result = null;
            if (data != null && resultCode == RESULT_OK)
                result = data.getData();

            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Pending callback from the latest file chooser request; null while no request is open.
     */
    public ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setupTransparentStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_link_web);

        View headerView = findViewById(R.id.headerView);
        TextView headerTitle = headerView.findViewById(R.id.titleHeader);
        ImageView backBtn = headerView.findViewById(R.id.drawerButton);

        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setOnClickListener(v -> {
            onBackClick(v);
        });
        dynamicPageItem = (DynamicPage) getIntent().getSerializableExtra("dynamicPageItem");
        headerTitle.setText(dynamicPageItem.getTitle());

        webView = findViewById(R.id.url_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // The progress indicator is shown between onPageStarted and onPageFinished for each page
        // load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url) {
                Log.i(logTag, "Finished loading URL: " +url);
                showProgress(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i(logTag, "start loading URL: " +url);
                showProgress(true);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @SuppressLint("NewApi")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
                // A chooser that is still pending gets a null answer before the new callback is
                // stored, so the WebView is never left waiting on the old request.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                filePathCallback = filePathCallbacks;
                Intent intent = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    intent = fileChooserParams.createIntent();
                }
                try {
                    // Request code 100 routes the result to the Lollipop branch of
                    // onActivityResult.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException ex) {
                    filePathCallback = null;
                    Toast.makeText(DynamicLinkWebActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });

        webView.setDownloadListener((url, userAgent,
                                     contentDisposition, mimetype, contentLength) -> {
            startDownload(url,
                    userAgent, contentDisposition, mimetype,
                    contentLength);
        });

        // A null link, or one not starting with "http", is treated as a relative path that needs
        // an autoLogin result before it can load.
        if(dynamicPageItem.getLink()!=null
        && dynamicPageItem.getLink().startsWith("http")){
            Log.d(logTag, dynamicPageItem.getLink());
            webView.loadUrl(dynamicPageItem.getLink());
        }
        else{
            fetchDynamicLink();
        }
    }

    /**
     * Cookies are removed before the default teardown, so a later visit does not start with this
     * session's cookies.
     */
    @Override
    public void onDestroy() {
        //Clear cookies
        clearCookies(this);
        super.onDestroy();
    }
}
