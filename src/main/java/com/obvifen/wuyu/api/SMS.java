/*
 * Two token-free posts for verification: sendSms carries phone and typeName together with a
 * codeKey and strVerifyCode pair, the same pair User's phone login methods send, and
 * getStrVerifyCode posts no fields at all.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

public class SMS {
    public void sendSms(String phone, String typeName, String codeKey, String strVerifyCode, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.add("phone", phone);
        params.add("typeName", typeName);
        params.add("codeKey", codeKey);
        params.add("strVerifyCode", strVerifyCode);
        OkHttp.post("http://api.example/appApi/user/login/sendSms", params, listener);
    }

    public void getStrVerifyCode(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/user/getStrVerifyCode", params, listener);
    }

}
