/*
 * Friend-graph calls: search users by nickname, list friends and followed users, read one user's
 * detail, and add, delete or follow. Every method sends the token header and the shared (6,
 * "json") entry plus its own fields, and the reply goes to the listener. The two list replies
 * carry FriendsBody items, and friendDetailInfo's reply is read as a FriendDetailBody.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Friend {
    /**
     * limit and page are strings, so the caller formats the numbers, e.g. "20" and "1".
     */
    public void queryUserByNickname(String nickname, String limit, String page, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("nickname", nickname);
        params.add("limit", limit);
        params.add("page", page);
        OkHttp.post("http://api.example/appApi/friend/queryUserByNickname", params, listener);
    }

    public void deleteFriend(String friendId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("friendId", friendId);
        OkHttp.post("http://api.example/appApi/friend/deleteFriend", params, listener);
    }

    /**
     * Takes the followedUserId kind of id, the key that showFollowedList entries carry, not a
     * friendId.
     */
    public void followed(String followedUserId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("followedUserId", followedUserId);
        OkHttp.post("http://api.example/appApi/friend/followed", params, listener);
    }

    /**
     * Entries here are keyed by friendId, while showFollowedList entries are keyed by
     * followedUserId, so each list's ids go to different calls.
     */
    public void showFriendsList(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/friend/showFriendsList", params, listener);
    }

    public void showFollowedList(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/friend/showFollowedList", params, listener);
    }

    public void friendDetailInfo(String friendId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("friendId", friendId);
        OkHttp.post("http://api.example/appApi/friend/friendDetailInfo", params, listener);
    }

    /**
     * The target goes under "id", not "friendId" as in the other calls, with content sent
     * alongside it.
     */
    public void addFriend(String id, String content, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        params.add("content", content);
        OkHttp.post("http://api.example/appApi/friend/addFriend", params, listener);
    }

}
