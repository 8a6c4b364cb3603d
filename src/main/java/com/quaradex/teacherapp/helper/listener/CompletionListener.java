/*
 * A single no-argument callback, so a lambda can stand in for it.
 */
package com.quaradex.teacherapp.helper.listener;

/**
 * Called once a picker has written its value.
 */
public interface CompletionListener {
    void onComplete();
}
