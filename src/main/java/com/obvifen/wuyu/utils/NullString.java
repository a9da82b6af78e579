package com.obvifen.wuyu.utils;

/**
 * Text for server fields that may be missing.
 */
public class NullString {

    /**
     * "" for null, else the value.
     */
    public static String value(String value) {
        return value == null ? "" : value;
    }
}
