/*
 * Has a single no-argument method, so callers can pass a lambda or a method reference.
 */
package com.quaradex.teacherapp.interfaces.dialog;

/**
 * Runs after the user confirms a message dialog (BaseActivity.showMessage).
 */
public interface ConfirmAction {
    void onConfirm();
}
