/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * translucent or hidden status bar.
 */
package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class StatusBar {

    /**
     * The page draws under a translucent bar; view (may be null) is sized to the bar's height.
     */
    public static void setTranslucent(Activity activity, View view) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (view != null) {
            view.getLayoutParams().height = statusBarHeight(activity);
            view.requestLayout();
        }
    }

    public static void hide(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
