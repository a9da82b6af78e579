package com.obvifen.wuyu.app;

import com.android.utils.DataStorage;

/**
 * The session token from the login replies. It is kept in DataStorage, so it outlives a restart
 * just as the login flag does.
 */
public class Token {

    public static void set(String token) {
        DataStorage.with(WuYuApplication.app).put(Constants.TOKEN, token);
    }

    /**
     * "" before any login.
     */
    public static String value() {
        String token = DataStorage.with(WuYuApplication.app).getString(Constants.TOKEN, "");
        return token == null ? "" : token;
    }
}
