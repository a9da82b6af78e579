/*
 * Posts to the checkVersion and getAppQRCode endpoints with the token header and 6/"json", passing
 * no, type and appType as strings the caller chooses.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Version {
    /**
     * Sends no and type as given; nothing here compares versions, the listener receives the
     * server's reply.
     */
    public void checkVersion(String no, String type, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("no", no);
        params.add("type", type);
        OkHttp.post("http://api.example/appApi/version/checkVersion", params, listener);
    }

    /**
     * appType is the only body field and goes out unchanged.
     */
    public void getAppQRCode(String appType, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("appType", appType);
        OkHttp.post("http://api.example/appApi/version/getAppQRCode", params, listener);
    }

}
