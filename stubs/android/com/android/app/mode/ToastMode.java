/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the kind of toast passed to showToast(ToastMode, String).
 */
package com.android.app.mode;

public enum ToastMode {
    SUCCEED,
    FAILURE
}
