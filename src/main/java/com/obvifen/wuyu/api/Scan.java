/*
 * Asks the scanRecognition endpoint for the video URI DTO matching targetId, posting it with the
 * token header and 6/"json" and delivering the reply to listener.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Scan {
    public void getVideoUriDto(String targetId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("targetId", targetId);
        OkHttp.post("http://api.example/appApi/scanRecognition/getVideoUriDto", params, listener);
    }

}
