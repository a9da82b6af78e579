/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * key/value storage in the app's SharedPreferences.
 */
package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {

    private final SharedPreferences preferences;

    private DataStorage(Context context) {
        preferences = context.getSharedPreferences("data_storage", Context.MODE_PRIVATE);
    }

    public static DataStorage with(Context context) {
        return new DataStorage(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
}
