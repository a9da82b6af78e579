package com.obvifen.wuyu.app;

import com.android.app.page.BaseActivity;
import com.android.json.JsonParser;
import com.android.utils.DataStorage;

import java.util.Map;

/**
 * Base of every screen. Adds the login state and the logged-in user's info, both kept in
 * DataStorage so they outlive a restart and are shared with BaseFgt.
 */
public abstract class BaseAty extends BaseActivity {

    public boolean isLogin() {
        return DataStorage.with(this).getBoolean(Constants.IS_LOGIN, false);
    }

    public void setLogin(boolean login) {
        DataStorage.with(this).put(Constants.IS_LOGIN, login);
    }

    /**
     * Keeps the login reply's items (token, userId, ...).
     */
    public void setUserInfo(Map<String, String> userInfo) {
        DataStorage.with(this).put(Constants.USER_INFO, JsonParser.parseObject(userInfo));
    }

    /**
     * The map given to setUserInfo; empty before any login.
     */
    public Map<String, String> getUserInfo() {
        return JsonParser.parseJSONObject(DataStorage.with(this).getString(Constants.USER_INFO, "{}"));
    }
}
