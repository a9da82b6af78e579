/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * money text with two decimals.
 */
package com.android.utils;

import java.util.Locale;

public class Price {

    public static String format(String price) {
        return String.format(Locale.US, "%.2f", Number.formatDouble(price));
    }
}
