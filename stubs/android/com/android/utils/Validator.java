/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * input format checks.
 */
package com.android.utils;

public class Validator {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /**
     * Letters and digits only, with at least one of each (the length is checked by the callers).
     */
    public static boolean isPassword(String password) {
        return password.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]+");
    }
}
