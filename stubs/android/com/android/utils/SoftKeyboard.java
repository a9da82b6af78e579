/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * hides the on-screen keyboard.
 */
package com.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboard {

    public static SoftKeyboard with(Context context) {
        return new SoftKeyboard();
    }

    public void hide(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
