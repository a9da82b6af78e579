/*
 * Calls for the user's own area: profile read and update, feedback, points and ranking, withdrawal
 * rule and transfers, account binding, uploads, VIP expiry and logout. Every method is stateless:
 * it builds RequestParams with the token header and the shared (6, "json") entry, adds its fields
 * and posts, with the result going to the listener. bindWechatOrAlipay is the one call posted
 * under user/ rather than mine/.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class Mine {
    /**
     * The reply data maps to AboutUsBody's contact fields.
     */
    public void aboutUs(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/aboutUs", params, listener);
    }

    public void findUserInfo(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/findUserInfo", params, listener);
    }

    /**
     * Despite the path name, all four profile fields (age, headImg, nickname, sex) are sent on
     * every call.
     */
    public void updateHeadImg(String age, String headImg, String nickname, String sex, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("age", age);
        params.add("headImg", headImg);
        params.add("nickname", nickname);
        params.add("sex", sex);
        OkHttp.post("http://api.example/appApi/mine/updateHeadImg", params, listener);
    }

    /**
     * Field names are sent as spelled, including "contractWay".
     */
    public void feedback(String contractWay, String content, String imageUri, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("contractWay", contractWay);
        params.add("content", content);
        params.add("imageUri", imageUri);
        OkHttp.post("http://api.example/appApi/mine/feedback", params, listener);
    }

    public void getWithdrawRule(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/getWithdrawRule", params, listener);
    }

    public void hiddenName(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/hiddenName", params, listener);
    }

    public void pointsRanking(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/pointsRanking", params, listener);
    }

    /**
     * Only the server is told. The login flag, token and user info kept in DataStorage are not
     * cleared by this call.
     */
    public void loginOut(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/loginOut", params, listener);
    }

    public void VIPExpire(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/VIPExpire", params, listener);
    }

    /**
     * Paged like the other lists, with limit and page passed as strings.
     */
    public void myPoints(String limit, String page, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("limit", limit);
        params.add("page", page);
        OkHttp.post("http://api.example/appApi/mine/myPoints", params, listener);
    }

    /**
     * money is sent as text, exactly as the caller formats it; transfersAlipay below differs only
     * in its path.
     */
    public void transfersWechat(String money, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("money", money);
        OkHttp.post("http://api.example/appApi/mine/transfersWechat", params, listener);
    }

    public void transfersAlipay(String money, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("money", money);
        OkHttp.post("http://api.example/appApi/mine/transfersAlipay", params, listener);
    }

    /**
     * The openid parameter is sent under "userIdentify", not "openid", together with identifyType.
     */
    public void bindWechatOrAlipay(String openid, String identifyType, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("userIdentify", openid);
        params.add("identifyType", identifyType);
        OkHttp.post("http://api.example/appApi/user/bindWechatOrAlipay", params, listener);
    }

    public void findUserUpload(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/mine/findUserUpload", params, listener);
    }

}
