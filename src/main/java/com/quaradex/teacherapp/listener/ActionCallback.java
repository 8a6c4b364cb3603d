/*
 * One no-argument method, so a lambda can serve as the confirm action.
 */
package com.quaradex.teacherapp.listener;

/**
 * Runs after the user confirms a message dialog (BaseFragment.showMessageWithAction).
 */
public interface ActionCallback {
    void onAction();
}
