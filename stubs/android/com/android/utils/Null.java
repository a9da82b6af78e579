/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * null-tolerant string helpers; the server sends missing values as null or "null".
 */
package com.android.utils;

public class Null {

    public static boolean isNull(String value) {
        return value == null || value.length() == 0 || value.equals("null");
    }

    public static String value(String value) {
        return value == null ? "" : value;
    }
}
