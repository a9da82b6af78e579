/*
 * Wraps the redPaper endpoints of the app server. Each method builds a new RequestParams, puts the
 * value of Token.value() into a "token" header, pairs 6 with "json", adds its arguments as named
 * fields and hands everything to OkHttp.post with the caller's listener. The class holds no
 * fields, so the methods can be called in any order and on any instance. The reply arrives only
 * through the OnHttpListener, since every method returns void. Every argument goes out as a String
 * exactly as given, so paging values, coordinates and ids must be formatted by the caller.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class RedPacket {
    /**
     * limit and page are sent as text, so numbers such as 20 and 2 must become "20" and "2" before
     * the call; all six filter fields are added even when a caller passes an empty or null one.
     */
    public void cityWideRedPaperDistrictInnerList(String city, String district, String limit, String page, String province, String type, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("city", city);
        params.add("district", district);
        params.add("limit", limit);
        params.add("page", page);
        params.add("province", province);
        params.add("type", type);
        OkHttp.post("http://api.example/appApi/redPaper/cityWideRedPaperDistrictInnerList", params, listener);
    }

    /**
     * Sends the same six fields as cityWideRedPaperDistrictInnerList and differs only in the path,
     * so a field added to one should be checked against the other.
     */
    public void cityWideRedPaperDistrictList(String city, String district, String limit, String page, String province, String type, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("city", city);
        params.add("district", district);
        params.add("limit", limit);
        params.add("page", page);
        params.add("province", province);
        params.add("type", type);
        OkHttp.post("http://api.example/appApi/redPaper/cityWideRedPaperDistrictList", params, listener);
    }

    /**
     * Fetches comments for the given id under the redPaper path; Work.commentList posts the same
     * single field to the work path instead.
     */
    public void commentList(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/redPaper/commentList", params, listener);
    }

    /**
     * body and sourceId are posted unchanged; nothing here trims or checks body, so empty text
     * reaches the server as it is.
     */
    public void commentSend(String body, String sourceId, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("body", body);
        params.add("sourceId", sourceId);
        OkHttp.post("http://api.example/appApi/redPaper/commentSend", params, listener);
    }

    /**
     * Sends the user's location beside the red paper id; userLat and userLng are Strings, so the
     * caller picks their decimal format.
     */
    public void detail(String redPaperId, String userCity, String userLat, String userLng, String userProvince, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("redPaperId", redPaperId);
        params.add("userCity", userCity);
        params.add("userLat", userLat);
        params.add("userLng", userLng);
        params.add("userProvince", userProvince);
        OkHttp.post("http://api.example/appApi/redPaper/detail", params, listener);
    }

    /**
     * Pages through the hot list with the same limit and page text fields as the city-wide lists.
     */
    public void hotRedPaperList(String limit, String page, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("limit", limit);
        params.add("page", page);
        OkHttp.post("http://api.example/appApi/redPaper/hotRedPaperList", params, listener);
    }

    /**
     * Carries only the token header and the 6/"json" entry, with no body fields.
     */
    public void hotRedPaperStatistics(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/redPaper/hotRedPaperStatistics", params, listener);
    }

    public void likeIt(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/redPaper/likeIt", params, listener);
    }

    /**
     * Takes the same five fields as detail but in a different parameter order, with province and
     * city before lat and lng, so moving a call from detail to open needs its arguments reordered.
     */
    public void open(String redPaperId, String userProvince, String userCity, String userLat, String userLng, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("redPaperId", redPaperId);
        params.add("userProvince", userProvince);
        params.add("userCity", userCity);
        params.add("userLat", userLat);
        params.add("userLng", userLng);
        OkHttp.post("http://api.example/appApi/redPaper/open", params, listener);
    }

    /**
     * Posts only the id, with no location fields, unlike open.
     */
    public void openSuccess(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/redPaper/openSuccess", params, listener);
    }

    public void reprintedSucceed(String id, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("id", id);
        OkHttp.post("http://api.example/appApi/redPaper/reprintedSucceed", params, listener);
    }

    /**
     * Like hotRedPaperStatistics, sends no body fields.
     */
    public void rulesDescription(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/redPaper/rulesDescription", params, listener);
    }

    /**
     * Adds province before the 6/"json" entry, the reverse of the order the other methods here
     * use.
     */
    public void cityWideGetCityList(String province, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add("province", province);
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/redPaper/cityWideGetCityList", params, listener);
    }

}
