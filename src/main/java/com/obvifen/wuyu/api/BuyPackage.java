/*
 * Requests the package list and checks one package by id, each as a token-headed form post
 * answered through the given listener, with nothing kept between calls.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class BuyPackage {
    public void dataPackageList(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/buyPackage/dataPackageList", params, listener);
    }

    /**
     * The id is sent as given under "id", with no checks here.
     */
    public void checkPackageMonth(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/buyPackage/checkPackageMonth", params, listener);
    }

}
