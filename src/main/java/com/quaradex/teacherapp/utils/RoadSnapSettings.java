/*
 * Stores the given Context in a final field and offers no methods, so creating it has no other
 * effect.
 */
package com.quaradex.teacherapp.utils;

import android.content.Context;

/**
 * Holds the context it was made with; its screens only construct it.
 */
public class RoadSnapSettings {

    private final Context context;

    public RoadSnapSettings(Context context) {
        this.context = context;
    }
}
