/*
 * Wraps the preferences file named by PrefsHelper.PREFS_NAME so that strings can be read through
 * an instance.
 */
package com.quaradex.teacherapp.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaradex.teacherapp.utils.PrefsHelper;

/**
 * Instance access to the same preferences file that PrefsHelper reads and writes.
 */
public class PrefsManager {

    private final SharedPreferences prefs;

    private PrefsManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PrefsHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on each call. Android caches SharedPreferences per name, so all
     * wrappers and PrefsHelper see the same values.
     */
    public static PrefsManager getInstance(Context context) {
        return new PrefsManager(context);
    }

    /**
     * Returns defValue when the key is absent; a non-string value stored under the key throws
     * ClassCastException.
     */
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
