/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * lenient number parsing of server and label text: bad input gives 0.
 */
package com.android.utils;

public class Number {

    public static int formatInt(String value) {
        return (int) formatDouble(value);
    }

    public static double formatDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String formatIntStr(String value) {
        return String.valueOf(formatInt(value));
    }
}
