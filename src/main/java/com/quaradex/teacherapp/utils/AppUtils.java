/*
 * Groups stateless helpers used across the screens; the only shared state is imageLoader and
 * lastDownloadId. The session helpers write through PrefsHelper, so PrefsHelper.init must have run
 * before logout. loadImage needs Campus360App's cache folder. The many same-signature methods for
 * dates, dialogs and logout each forward to one implementation, so a change there affects every
 * name.
 */
package com.quaradex.teacherapp.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quaradex.teacherapp.LoginActivity;
import com.quaradex.teacher.R;
import com.quaradex.teacherapp.application.Campus360App;
import com.quaradex.teacherapp.retrofit.NDKFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * App-wide static helpers: file links, picker MIME types, loading dialogs, date text, session end,
 * request signing and downloads.
 */
public class AppUtils {

    /**
     * Universal Image Loader; Campus360App initialises it with ImageLoaderHolder's configuration.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /** Id of the last file handed to the system DownloadManager. */
    public static long lastDownloadId;

    /** Sent as device_type in request bodies. */
    public static final String platform = "android";

    /** File links: {base}api/dl/{kind}/ followed by the stored file name. */
    public static final String downloadUrl = NDKFiles.getBaseUrl() + "api/dl/cn/";
    /**
     * Same string as downloadUrl, so both names build the same "cn" links.
     */
    public static final String ATTACHMENT_BASE_URL = downloadUrl;
    public static final String downloadAUrl = NDKFiles.getBaseUrl() + "api/dl/a/";
    public static final String downloadDUrl = NDKFiles.getBaseUrl() + "api/dl/d/";
    /**
     * Same string as downloadDUrl.
     */
    public static final String ATTACHMENT_URL = downloadDUrl;
    public static final String downloadUrlAlt = NDKFiles.getBaseUrl() + "api/dl/cm/";

    /** Types offered by the attachment pickers: images, PDF, Word, Excel, PowerPoint and text. */
    public static final String[] MIME_TYPES = {"image/*", "application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain"};
    /**
     * mimeTypes and DOCUMENT_MIME_TYPES point to the same array object as MIME_TYPES, so a write
     * into an element through any name shows through all three.
     */
    public static final String[] mimeTypes = MIME_TYPES;
    public static final String[] DOCUMENT_MIME_TYPES = MIME_TYPES;

    /**
     * Pool of 62 characters for randomAlphanumeric: upper case letters, lower case letters and
     * digits.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Returns a constant text; it is not read from the installed package.
     */
    public static String getVersion() {
        return "1.2";
    }

    /**
     * A progress dialog titled with the app name; the caller shows and dismisses it.
     */
    public static SweetAlertDialog createLoadingDialog(Context context) {
        // PROGRESS_TYPE shows a spinner with no buttons, so the caller's dismiss is the way it
        // closes.
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(context.getString(R.string.title_loading))
                .setTitleText(context.getString(R.string.app_name));
        // Back presses and outside taps leave it open; only dismiss closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * createProgressDialog, getLoadingDialog and getProgressDialog each return a new dialog from
     * createLoadingDialog, not a shared one.
     */
    public static SweetAlertDialog createProgressDialog(Context context) {
        return createLoadingDialog(context);
    }

    public static SweetAlertDialog getLoadingDialog(Context context) {
        return createLoadingDialog(context);
    }

    public static SweetAlertDialog getProgressDialog(Context context) {
        return createLoadingDialog(context);
    }

    /**
     * Ends the session: the stored token is replaced and IS_LOGIN cleared, then LoginActivity
     * starts as a new task in place of the current screens.
     */
    public static void logout(Context context) {
        // TEA_TOKEN is overwritten with a fixed value rather than removed, so a later getString
        // for it returns that value, not the caller's default.
        PrefsHelper.saveString("TEA_TOKEN", "BASE_TOKEN_PLACEHOLDER");
        // apply updates the in-memory values at once and writes to disk in the background, so
        // LoginActivity already sees IS_LOGIN as false.
        PrefsHelper.saveBoolean("IS_LOGIN", false);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is required when context is not an Activity. Together with CLEAR_TASK it drops
        // every activity of the existing task, so Back cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * handleSessionExpired and onSessionExpired are other names for logout.
     */
    public static void handleSessionExpired(Context context) {
        logout(context);
    }

    public static void onSessionExpired(Context context) {
        logout(context);
    }

    /**
     * HMAC-SHA256 of data keyed with key, as lower-case hex.
     */
    public static String hmacSha256(String data, String key) throws SignatureException {
        try {
            // Mac.getInstance and init can throw the checked NoSuchAlgorithmException and
            // InvalidKeyException, caught below.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            // The HmacSHA256 digest is 32 bytes, so the result is always 64 hex characters.
            byte[] hash = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x prints a byte as unsigned two-digit hex: 10 gives "0a" and -1 gives "ff",
                // with no sign.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException | IOException e) {
            // IOException covers the UnsupportedEncodingException that getBytes declares; each
            // failure becomes a SignatureException that carries only the message text.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }

    public static String randomAlphanumeric(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn independently by picking an index with nextInt(62), so
            // length 8 gives 8 characters. Length 0 gives "", and a negative length throws from
            // the StringBuilder constructor.
            sb.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    /**
     * Re-writes a date text from one pattern to another, e.g. "2019-01-05" with "yyyy-MM-dd" to
     * "dd-MMM-yyyy" gives "05-Jan-2019". Text that does not parse gives "".
     */
    public static String reformatDate(String date, String fromPattern, String toPattern) {
        try {
            // Locale.US keeps month names such as "Jan" in English whatever the device language,
            // for both parsing and output.
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.US);
            SimpleDateFormat to = new SimpleDateFormat(toPattern, Locale.US);
            // SimpleDateFormat is lenient by default and parse ignores trailing text. So
            // "2019-13-05" with "yyyy-MM-dd" rolls over to "05-Jan-2020" instead of failing.
            return to.format(from.parse(date));
        } catch (Exception e) {
            // Catching Exception also turns a null date or an invalid pattern into "".
            e.printStackTrace();
            return "";
        }
    }

    /**
     * formatDate, changeDateFormat and convertDateFormat all forward unchanged to reformatDate.
     */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        return reformatDate(date, fromPattern, toPattern);
    }

    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        return reformatDate(date, fromPattern, toPattern);
    }

    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        return reformatDate(date, fromPattern, toPattern);
    }

    public static String getWifiSsid(Context context) {
        // The WifiManager is taken from the application context, so holding it does not keep the
        // calling Activity alive.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // String.valueOf turns a null SSID into the text "null". A readable SSID comes back
        // wrapped in double quotes, as WifiInfo returns it.
        return String.valueOf(info.getSSID());
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Same lookup as getWifiSsid; a null MAC address gives the text "null".
        return String.valueOf(info.getMacAddress());
    }

    /**
     * Hands the file to the system DownloadManager, saved under the app's Downloads folder as
     * fileName, and returns the download id.
     */
    public static long enqueueDownload(Context context, Uri uri, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file goes to the app-specific external Downloads folder, which needs no storage
        // permission and is removed when the app is uninstalled.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is what DownloadManager queries and completion broadcasts use;
        // lastDownloadId is not set here.
        return downloadManager.enqueue(request);
    }

    /**
     * Shows an image, taken from the app's image cache folder when a copy named imageName is
     * there, otherwise from url (and then saved there). The progress bar shows while loading.
     */
    public static void loadImage(Context context, String imageName, String url, ImageView imageView, final ProgressBar progressBar) {
        // cacheImageDirPath plus imageName is the cache key, so two images saved under the same
        // name share one file.
        final File cached = new File(Campus360App.getInstance().cacheImageDirPath, imageName);
        String source = cached.exists() ? Uri.fromFile(cached).toString() : url;
        // Shown before loading starts; both listener paths below hide it again.
        progressBar.setVisibility(View.VISIBLE);
        imageLoader.displayImage(source, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
                // Saved only after a network load: a copy that existed at the start is not
                // rewritten, and a null bitmap is skipped.
                if (!cached.exists() && loadedImage != null) {
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        // Always written as JPEG at quality 100 whatever the source format, so a
                        // PNG loses its transparency.
                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } catch (IOException e) {
                        // A write error is only logged; the image is already on screen.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
