package com.obvifen.wuyu.utils;

/**
 * Masks nicknames of users who chose to stay hidden in the points ranking.
 */
public class NiciknameHelper {

    /**
     * Keeps the first character and masks the rest, e.g. "小明同学" becomes "小***".
     */
    public static String hideValue(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.substring(0, 1));
        for (int i = 1; i < value.length(); i++) {
            builder.append('*');
        }
        return builder.toString();
    }
}
