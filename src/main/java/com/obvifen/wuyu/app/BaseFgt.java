package com.obvifen.wuyu.app;

import com.android.app.page.BaseFragment;
import com.android.json.JsonParser;
import com.android.utils.DataStorage;

import java.util.Map;

/**
 * Base of every fragment of the app, with the same login state and user info as BaseAty.
 */
public abstract class BaseFgt extends BaseFragment {

    public boolean isLogin() {
        return DataStorage.with(getContext()).getBoolean(Constants.IS_LOGIN, false);
    }

    public void setLogin(boolean login) {
        DataStorage.with(getContext()).put(Constants.IS_LOGIN, login);
    }

    public Map<String, String> getUserInfo() {
        return JsonParser.parseJSONObject(DataStorage.with(getContext()).getString(Constants.USER_INFO, "{}"));
    }
}
