package com.quaradex.teacherapp.helper.file;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text for files and chat items: readable sizes, upload-safe file names, chat dates and the
 * chat media folders. init must run first (Campus360App).
 */
public class FormatUtils {

    /** Type of the event queued for a chat group that is not stored yet. */
    private static final int EVENT_TYPE_NEW_GROUP = 1;

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A size such as "2.40 MB" for a byte count.
     */
    public static String formatFileSize(long bytes) {
        return Formatter.formatFileSize(appContext, bytes);
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /**
     * The name sent with an uploaded file: every character other than letters, digits, '.', '_'
     * and '-' becomes '_', so "my report (1).pdf" is sent as "my_report__1_.pdf".
     */
    public static String formatFileName(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static String sanitizeFileName(String name) {
        return formatFileName(name);
    }

    /**
     * Date and time of a chat group, from epoch milliseconds.
     */
    public static String format(long millis) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(millis));
    }

    /**
     * Time of a chat message, from epoch milliseconds.
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("hh:mm a", Locale.US).format(new Date(millis));
    }

    /** Folder of chat media downloaded from others. */
    public static File getDownloadDirectory(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chat/Received");
        dir.mkdirs();
        return dir;
    }

    /** Folder of copies of chat media this user sent. */
    public static File getSentDirectory(Context context) {
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Chat/Sent");
        dir.mkdirs();
        return dir;
    }

    /** A roll number for sorting; one that is missing or not a number comes after all others. */
    public static int rollNumber(String rollNo) {
        try {
            return Integer.parseInt(rollNo);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    public static int getEventType() {
        return EVENT_TYPE_NEW_GROUP;
    }
}
