/*
 * All accessors go through the one static prefs field that init sets, so a call before init throws
 * NullPointerException. Reads return defValue for a missing key. Writes go through apply, so the
 * next read sees the new value at once while the disk write happens in the background.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static key/value access to the app's one SharedPreferences file. init must run first
 * (Campus360App.onCreate). The put* methods are the same as the save* ones.
 */
public class PrefsHelper {

    public static final String PREFS_NAME = "campus360_teacher_prefs";

    private static SharedPreferences prefs;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; calling init again just fetches
        // the same file.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Reading a key with the wrong getter, e.g. getInt on a key written by saveString, throws
     * ClassCastException.
     */
    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        saveString(key, value);
    }

    public static void putInt(String key, int value) {
        saveInt(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        saveBoolean(key, value);
    }
}
