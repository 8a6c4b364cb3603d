/*
 * Shows a file or page given by a URL extra. It either opens a copy under the app directory in an
 * external app, or shows the URL in a WebView (plainly or through the embedded Google Drive
 * viewer), or queues it for download. onCreate reads the extras, sets up the WebView and ends with
 * loadFile, which takes the local route when a file name was passed and handleFileUrl otherwise.
 * On API 23 to 28 the local route needs storage permission, and a missing grant leads through a
 * rationale dialog back to loadFile. A missing file is fetched by FileDownloadTask, whose
 * onDownloaded callback opens it.
 */
package com.quaradex.teacherapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.base.BaseActivity;
import com.quaradex.teacherapp.utils.AppUtils;
import com.quaradex.teacherapp.utils.FileDownloadTask;
import com.quaradex.teacherapp.utils.PrefsHelper;

import java.io.File;
import java.io.IOException;

public class WebviewActivity extends BaseActivity implements FileDownloadTask.DownloadListener {
    ImageView backButton;
    /**
     * The one loading dialog: a new one replaces it on each page start, and it is dismissed on
     * page finish or pause.
     */
    ProgressDialog progressDialog;
    private WebView webView;
    /**
     * Target address from the URL extra, read by sharing, by every loading path and again by the
     * unknown-format dialog's fallback.
     */
    String url = "";
    /**
     * Name of the local copy under the app directory. Empty means no local copy is looked for, and
     * handleFileUrl appends the matched extension to it.
     */
    String fileName = "";
    String logTag = "WebView ";
    ImageView downloadButton;
    ImageView shareButton;
    IntentFilter downloadCompleteFilter;
    String moduleName="";

    /**
     * Packs the three extras that onCreate reads. The URL extra must be present, because onCreate
     * reads it without a presence check; the other two fall back to empty strings.
     */
    public static Intent createIntent(Context context, String url, String fileName, String moduleName) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("file_name", fileName);
        intent.putExtra("module_name", moduleName);
        return intent;
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Shares the URL as plain text, not the file itself. If no app accepts ACTION_SEND, a dialog
     * says so unless the activity is already finishing.
     */
    private void onShareClicked(View view) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);

        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            if (!isFinishing()) {
                new SweetAlertDialog(WebviewActivity.this).setTitleText(getString(R.string.app_name)).setContentText("Sharing Not Available").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    }

    /**
     * Acts only on API 23 to 28, the same range checkStoragePermission tests. When the system
     * would show a rationale, it requests both permissions under code 102, answered in
     * onRequestPermissionsResult. Otherwise, as on a first request or after "don't ask again", it
     * opens this app's settings page under code 101, answered in onActivityResult. Both answers
     * end in loadFile.
     */
    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
            } else {
                //Code to Drive user to App Settings
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        }
    }

    private void dismissAndRequestStorage(SweetAlertDialog dialog) {
        dialog.dismiss();
        requestStoragePermission();
    }

    private void dismissAndFinish(SweetAlertDialog dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * OK continues into requestStoragePermission, and Cancel closes the activity, so the screen is
     * not left open waiting on a permission that was refused.
     */
    private void showPermissionRationale() {
        new SweetAlertDialog(WebviewActivity.this).setTitleText(getString(R.string.app_name)).setContentText("Please allow storage permission to download documents.").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(dialog -> dismissAndRequestStorage(dialog)).setCancelText(getString(R.string.button_cancel)).setCancelClickListener(dialog -> dismissAndFinish(dialog)).show();
    }

    /**
     * Grants the receiving app read access to the content URI. On success this activity leaves
     * through onBackPressed and finish. If no app handles the type, the dialog's OK falls back to
     * handleFileUrl with the remote url, which shows it in the WebView or queues a download.
     */
    public void openFileWithIntent(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        try {
            startActivity(intent);
            onBackPressed();
            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            if (!isFinishing()) {
                new SweetAlertDialog(WebviewActivity.this).setTitleText(getString(R.string.app_name)).setContentText("Unknown file format.").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        handleFileUrl(url);
                    }
                }).show();
            }
        }
    }

    /**
     * Called from onCreate and from both permission results. With a file name, the copy in the app
     * directory is opened if present and downloaded if not. If permission is missing,
     * checkStoragePermission has already shown the rationale and nothing else happens here. With
     * an empty name, the remote url goes straight to handleFileUrl.
     */
    public void loadFile() {

        if (!fileName.equalsIgnoreCase("")) {
            Log.e("File Name ::", "GET");

            File output = new File(Campus360App.getInstance().appDirPath, fileName);

            if (checkStoragePermission()) {
                if (!output.exists()) {
                    downloadFile(fileName, url);
                } else {
                    openLocalFile(fileName);
                }
            }
        } else {
            Log.e("File Name ::", "Not GET");
            handleFileUrl(url);
        }

    }

    /**
     * Returns true without checking below API 23 and from API 29 up. In between, both read and
     * write must be granted; otherwise it shows the rationale dialog as a side effect and returns
     * false, so callers must not prompt again.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted
                return true;
            } else {
                // Permission is missing and must be requested.
                showPermissionRationale();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks for the file again because it is public and can be reached without loadFile's check.
     * The task reports back through this activity's onDownloaded with the same name.
     */
    public void downloadFile(String fileName, String downloadURL) {

        Log.e("File Name ::", "GET");

        File f = new File(Campus360App.getInstance().appDirPath, fileName);

        if (!f.exists()) {
            new FileDownloadTask(this, fileName, this).execute(downloadURL);
        } else {
            openLocalFile(fileName);
        }
    }

    /**
     * Uri.fromFile always yields the file scheme, so for these callers the extension comes from
     * MimeTypeMap parsing the file URI string; for example "report.pdf" gives "pdf".
     */
    public String getFileExtension(File file) {
        Uri u = Uri.fromFile(file);

        String type = null;

        if (u.getScheme().equals("content")) {
            ContentResolver cr = getContentResolver();
            type = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(u));
        } else {
            type = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(u.getPath())).toString());

        }

        return type;
    }

    /**
     * Images and other files both go through openFileByType; the image branch also clears the
     * stored IMG_SHORTEN_URL_KEY preference. An IOException is only logged, leaving the screen as
     * it is.
     */
    public void openLocalFile(String fileName) {
        File f = new File(Campus360App.getInstance().appDirPath, fileName);
        Log.d("File Type :: ", getFileExtension(f));
        if (getFileExtension(f).equalsIgnoreCase("gif") || getFileExtension(f).equalsIgnoreCase("jpg") || getFileExtension(f).equalsIgnoreCase("jpeg") || getFileExtension(f).equalsIgnoreCase("png")) {

            try {
            openFileByType(f);
            }catch (IOException e1) {
                e1.printStackTrace();
            }
            PrefsHelper.saveString("IMG_SHORTEN_URL_KEY", "");

        } else {
            Log.e("File Path :", f.getAbsolutePath());
            try {

                openFileByType(f);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * FileDownloadTask calls this after saving the file, continuing into the same opening path as
     * a file found in the app directory.
     */
    @Override
    public void onDownloaded(String filename) {
        openLocalFile(filename);
    }

    /**
     * Another app can only read the file through a content URI, so the file URI is converted
     * through the app's FileProvider authority. The type is then chosen by substring tests on the
     * lowercased full path, and the first match wins. For example, "lesson.docx" matches ".doc"
     * and opens as application/msword, and ".pdf" anywhere in the path, even in a directory name,
     * counts as PDF. Paths matching none of the tests are not opened locally; the WebView loads
     * the remote url instead.
     */
    public void openFileByType(File f) throws IOException {
        Uri uri = Uri.fromFile(f);

        // Always true here, since the URI above was built with Uri.fromFile.
        if ("file".equals(uri.getScheme())) {
            uri = FileProvider.getUriForFile(this, "com.quaradex.teacher.provider", new File(uri.getPath
                    ()));
        } else {
            Log.d("Not Equals :: ", "Null");
        }

        String path = f.getAbsolutePath().toLowerCase();
        if (path.contains(".doc") || path.contains(".docx")) {
            // Word document
            openFileWithIntent(uri, "application/msword");
        } else if (path.contains(".pdf")) {
            // PDF file
            openFileWithIntent(uri, "application/pdf");
        } else if (path.contains(".ppt") || path.contains(".pptx")) {
            // Powerpoint file
            openFileWithIntent(uri, "application/vnd.ms-powerpoint");
        } else if (path.contains(".xls") || path.contains(".xlsx")) {
            // Excel file
            openFileWithIntent(uri, "application/vnd.ms-excel");
        } else if (path.contains(".zip")) {
            // ZIP archive
            openFileWithIntent(uri, "application/zip");
        } else if (path.contains(".rar")) {
            // RAR archive
            openFileWithIntent(uri, "application/x-rar-compressed");
        } else if (path.contains(".rtf")) {
            // RTF file
            openFileWithIntent(uri, "application/rtf");
        } else if (path.contains(".wav") || path.contains(".mp3")) {
            // Audio file
            openFileWithIntent(uri, "audio/x-wav");
        } else if (path.contains(".gif")) {
            // GIF file
            openFileWithIntent(uri, "image/jpeg");
        } else if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png")) {
            // JPG file
            openFileWithIntent(uri, "image/jpeg");
        } else if (path.contains(".txt")) {
            // Text file
            openFileWithIntent(uri, "text/plain");
        } else if (path.contains(".3gp") || path.contains(".mpg") || path.contains(".mpeg") || path.contains(".mpe") || path.contains(".mp4") || path.contains(".avi")) {
            // Video files
            openFileWithIntent(uri, "video");
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Decides how to show a remote file from the URL text alone, testing lowercased substrings in
     * a fixed order and taking the first hit. Office documents, PDF and RTF load in the embedded
     * Google Drive viewer, and images load directly. Archives, audio, text and video are queued
     * through AppUtils and the activity closes. Anything else loads as an ordinary page.
     */
    public void handleFileUrl(String url) {
        if (url.toLowerCase().contains(".doc")) {

            // Because ".doc" is tested first, a URL ending in ".docx" takes this branch and gets
            // ".doc" appended; ".pptx" likewise matches ".ppt" below.
            fileName += ".doc";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".docx")) {

            fileName += ".docx";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".pdf")) {

            fileName += ".pdf";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".ppt")) {

            fileName += ".ppt";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".pptx")) {

            fileName += ".pptx";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".xlsx")) {

            fileName += ".xlsx";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".xls")) {

            fileName += ".xls";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".zip")) {
            fileName += ".zip";
            // The returned id overwrites a static field in AppUtils, so only the most recent
            // queued download id is kept. The screen closes right after queuing, as in each
            // download branch below.
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".rar")) {
            fileName += ".rar";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".rtf")) {
            // RTF file
            fileName += ".rtf";
            webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + url);
        } else if (url.toLowerCase().contains(".wav")) {
            // WAV audio file
            fileName += ".wav";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".mp3")) {
            // MP3 audio file
            fileName += ".mp3";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".gif")) {
            // GIF file
            fileName += ".gif";
            webView.loadUrl(url);
        } else if (url.toLowerCase().contains(".jpg")) {
            // JPG file
            fileName += ".jpg";
            webView.loadUrl(url);
        } else if (url.toLowerCase().contains(".jpeg")) {
            // JPG file
            fileName += ".jpeg";
            webView.loadUrl(url);
        } else if (url.toLowerCase().contains(".png")) {
            // PNG file
            fileName += ".png";
            webView.loadUrl(url);
        } else if (url.toLowerCase().contains(".txt")) {

            fileName += ".txt";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".3gp")) {
            // 3GP video file
            fileName += ".3gp";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".mpg")) {
            // MPG video file
            fileName += ".mpg";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".mpeg")) {
            // MPEG video file
            fileName += ".mpeg";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".mpe")) {
            // MPE video file
            fileName += ".mpe";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".mp4")) {
            // MP4 video file
            fileName += ".mp4";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else if (url.toLowerCase().contains(".avi")) {
            // AVI video file
            fileName += ".avi";
            AppUtils.lastDownloadId = AppUtils.enqueueDownload(this, Uri.parse(url), fileName);
            onBackPressed();
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Code 101 is the return from the settings page opened by requestStoragePermission. resultCode
     * is ignored because loadFile re-checks the permission itself and prompts again if it is still
     * missing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // check for storage write permission
        if (requestCode == 101) {
            loadFile();
        }
    }

    /**
     * Views and the url and fileName fields must be set before loadFile runs at the end, because
     * every loading path reads them and several use webView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentStatusBar(getWindow());
        setContentView(R.layout.webview_layout);

        webView = (WebView) findViewById(R.id.url_webview);
        backButton = (ImageView) findViewById(R.id.backButton);
        shareButton = (ImageView) findViewById(R.id.shareButton);
        downloadButton = (ImageView) findViewById(R.id.btn_download);
        downloadCompleteFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        //get url from intent
        url = this.getIntent().getExtras().getString("URL");
        if (getIntent().hasExtra("file_name")) {
            fileName = this.getIntent().getExtras().getString("file_name");
        }
        if (getIntent().hasExtra("module_name")) {
            moduleName = this.getIntent().getExtras().getString("module_name");
        }

        // Both branches leave the download button hidden and not clickable, whether or not a file
        // name was passed.
        if (TextUtils.isEmpty(fileName)) {
            downloadButton.setClickable(false);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            downloadButton.setClickable(false);
            downloadButton.setVisibility(View.INVISIBLE);
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(WebviewActivity.this).create();
        // The invalid-URL dialog's OK leaves the screen, but setup goes on and loadFile still runs
        // with this URL in the meantime.
        if (!URLUtil.isValidUrl(url)) {
            if (!isFinishing()) {
                new SweetAlertDialog(WebviewActivity.this).setTitleText(getString(R.string.app_name)).setContentText("Invalid URL.").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                }).show();
            }
        }

        // Wide viewport, overview mode and an initial scale of 1 start pages zoomed out to the
        // screen width, and built-in zoom lets the user enlarge them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowFileAccess(true);
        // File URLs may load, but their scripts cannot read other files or reach other origins.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setInitialScale(1);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.invalidate();

        webView.setWebViewClient(new WebViewClient() {

            public void onLoadResource(WebView view, String failingUrl) {

                if (TextUtils.isEmpty(failingUrl)) {
                    view.loadUrl(failingUrl);
                } else {
                    super.onLoadResource(view, failingUrl);
                }
            }

            // Closes the dialog opened in onPageStarted once the page is done.
            public void onPageFinished(WebView view, String url) {
                Log.i(logTag, "Finished loading URL: " + url);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {

                super.onPageStarted(view, url, icon);
                // Closing any previous dialog first means redirects that start several loads leave
                // at most one progress dialog.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = ProgressDialog.show(WebviewActivity.this, getString(R.string.app_name), getString(R.string.title_loading));
            }

            // Logs the error and fills the AlertDialog created in onCreate with its description;
            // this method does not show it.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(logTag, "Error: " + description);
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(logTag, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }
        });

        backButton.setOnClickListener(this::onBackClicked);
        shareButton.setOnClickListener(this::onShareClicked);

        // check for storage write permission
        loadFile();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the progress dialog from outliving the visible activity; the next page start
        // creates a fresh one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Code 102 comes from requestStoragePermission. Only the first result is read, which is write
     * permission, listed first in that request. A denial shows the rationale again, whose Cancel
     * closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 102) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadFile();
            } else {
                showPermissionRationale();
            }
        }
    }
}
