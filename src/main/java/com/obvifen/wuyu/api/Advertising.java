/*
 * Client for the advertising endpoints. Each method builds a fresh RequestParams with the stored
 * session token as the "token" header and the shared (6, "json") entry, adds its own form fields,
 * and posts to its path. The reply goes to the given OnHttpListener. No state is kept between
 * calls, and Token.value() is read on every call, so a request made before login carries an empty
 * token.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Advertising {
    /**
     * getRange and getAdUri send nothing beyond the token header and the shared entry.
     */
    public void getRange(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/advertising/getRange", params, listener);
    }

    public void getAdUri(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/advertising/getAdUri", params, listener);
    }

    public void likeIt(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/advertising/likeIt", params, listener);
    }

    public void commentList(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/advertising/commentList", params, listener);
    }

    /**
     * The target goes under "sourceId" here, whereas likeIt, commentList and reprintedSucceed send
     * it under "id".
     */
    public void commentSend(String body, String sourceId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("body", body);
        params.add("sourceId", sourceId);
        OkHttp.post("http://api.example/appApi/advertising/commentSend", params, listener);
    }

    /**
     * Like likeIt, this sends the single "id" field, unchecked for null or empty.
     */
    public void reprintedSucceed(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/advertising/reprintedSucceed", params, listener);
    }

}
