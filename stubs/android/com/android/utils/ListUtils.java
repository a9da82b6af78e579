/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * list helpers.
 */
package com.android.utils;

import java.util.List;

public class ListUtils {

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
