/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * display size and units, from the system display metrics.
 */
package com.android.utils;

import android.content.res.Resources;

public class Screen {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int width() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int height() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
