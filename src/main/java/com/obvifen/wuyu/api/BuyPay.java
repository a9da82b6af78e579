/*
 * Requests payment order strings and confirms Alipay payments, each as one stateless form post
 * with the token header, answered through the listener. The data of getAliPayOrderStr's reply maps
 * to AliPayBody, whose id and serialNo match the two fields checkAlipay sends.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class BuyPay {
    /**
     * The WeChat order sends only id and type, with no price or userId as the Alipay one sends.
     */
    public void getWechatPayOrderStr(String id, String type, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        params.add("type", type);
        OkHttp.post("http://api.example/appApi/buyPay/getWechatPayOrderStr", params, listener);
    }

    public void getAliPayOrderStr(String id, String price, String type, String userId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        params.add("price", price);
        params.add("type", type);
        params.add("userId", userId);
        OkHttp.post("http://api.example/appApi/buyPay/getAliPayOrderStr", params, listener);
    }

    /**
     * Both values are sent as given, with no checks for null or empty here.
     */
    public void checkAlipay(String id, String serialNo, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        params.add("serialNo", serialNo);
        OkHttp.post("http://api.example/appApi/buyPay/checkAlipay", params, listener);
    }

}
