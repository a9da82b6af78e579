/*
 * Mirrors the comment, like and reprint calls of RedPacket against the work path, and adds
 * deleteMyWork and viewRecord, which post under personalCenter and userView. Each method puts
 * Token.value() in a "token" header, pairs 6 with "json", adds one or two string fields and hands
 * them to OkHttp.post with the listener. There is no shared state, so calls may come in any order.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Work {
    /**
     * Same single id field as RedPacket.commentList, posted under work.
     */
    public void commentList(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/work/commentList", params, listener);
    }

    /**
     * body and sourceId pass through unchecked, as in RedPacket.commentSend.
     */
    public void commentSend(String body, String sourceId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("body", body);
        params.add("sourceId", sourceId);
        OkHttp.post("http://api.example/appApi/work/commentSend", params, listener);
    }

    /**
     * Posts one id to the work likeIt path.
     */
    public void likeIt(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/work/likeIt", params, listener);
    }

    /**
     * Same shape as RedPacket.reprintedSucceed, differing only in path.
     */
    public void reprintedSucceed(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/work/reprintedSucceed", params, listener);
    }

    /**
     * ids is a single string, so several ids must be joined by the caller before the call; the
     * path is under personalCenter, not work.
     */
    public void deleteMyWork(String ids, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("ids", ids);
        OkHttp.post("http://api.example/appApi/personalCenter/deleteMyWork", params, listener);
    }

    /**
     * Posts the id to userView/viewRecord, outside the work path, with the reply coming back
     * through listener like the others.
     */
    public void viewRecord(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/userView/viewRecord", params, listener);
    }

}
