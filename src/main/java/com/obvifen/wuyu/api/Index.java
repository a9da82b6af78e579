/*
 * Loads the home feeds: hot across all users, and cityWide for one province and city. Each is
 * paged by limit and page strings and posted with the token header.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Index {
    public void hot(String limit, String page, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("limit", limit);
        params.add("page", page);
        OkHttp.post("http://api.example/appApi/index/hot", params, listener);
    }

    /**
     * Province and city are sent as given, with neither checked for null or empty here.
     */
    public void cityWide(String province, String city, String limit, String page, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("province", province);
        params.add("city", city);
        params.add("limit", limit);
        params.add("page", page);
        OkHttp.post("http://api.example/appApi/index/cityWide", params, listener);
    }

}
