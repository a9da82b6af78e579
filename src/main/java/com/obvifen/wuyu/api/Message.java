/*
 * Message-center calls: unread count, friend applications and their answer, review messages and
 * their detail, plus the agreement text. Each posts the token, the shared entry and its own
 * fields, and the listener gets the reply. getAgreement sits here but posts under systemConfig/,
 * not message/.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Message {
    public void unreadMsgCount(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/message/unreadMsgCount", params, listener);
    }

    public void getAgreement(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/systemConfig/getAgreement", params, listener);
    }

    /**
     * The reply carries FriendApply items, whose friendId field has the same name as the one
     * friendsOrNot sends.
     */
    public void applyList(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/message/applyList", params, listener);
    }

    public void reviewList(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/message/reviewList", params, listener);
    }

    /**
     * msgId is sent as given, with no checks here.
     */
    public void reviewDetail(String msgId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("msgId", msgId);
        OkHttp.post("http://api.example/appApi/message/reviewDetail", params, listener);
    }

    /**
     * status carries the answer as a string whose accepted values are decided by the server, not
     * checked here.
     */
    public void friendsOrNot(String friendId, String status, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("friendId", friendId);
        params.add("status", status);
        OkHttp.post("http://api.example/appApi/message/friendsOrNot", params, listener);
    }

}
