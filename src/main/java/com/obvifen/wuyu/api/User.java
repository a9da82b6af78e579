/*
 * Wraps the user, login and systemConfig endpoints. Every method builds a fresh RequestParams
 * paired with 6 and "json", adds its arguments as fields and posts through OkHttp.post, with
 * replies reaching the OnHttpListener. loginWithPhoneAndPwd, loginWithPhoneAndCode and getPrivacy
 * send no token header. The rest read Token.value() at call time, so a token stored after login is
 * picked up by the next call without rebuilding this object. The class holds no fields.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;

public class User {
    /**
     * Sends phone and pwd with the codeKey and strVerifyCode pair also used by SMS.sendSms; no
     * token header is added, so it can run while no token is held.
     */
    public void loginWithPhoneAndPwd(String phone, String pwd, String codeKey, String strVerifyCode, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.add("phone", phone);
        params.add("pwd", pwd);
        params.add("codeKey", codeKey);
        params.add("strVerifyCode", strVerifyCode);
        OkHttp.post("http://api.example/appApi/user/login/loginWithPhoneAndPwd", params, listener);
    }

    /**
     * Same as loginWithPhoneAndPwd but sends code in place of pwd.
     */
    public void loginWithPhoneAndCode(String phone, String code, String codeKey, String strVerifyCode, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.add("phone", phone);
        params.add("code", code);
        params.add("codeKey", codeKey);
        params.add("strVerifyCode", strVerifyCode);
        OkHttp.post("http://api.example/appApi/user/login/loginWithPhoneAndCode", params, listener);
    }

    /**
     * Posts no body fields, only the token header.
     */
    public void findUserInfo(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        OkHttp.post("http://api.example/appApi/user/findUserInfo", params, listener);
    }

    /**
     * completionUserInfo and modifyUserInfo send the same four fields and differ only in path; age
     * and sex go as strings and headImg is passed through as given.
     */
    public void completionUserInfo(String age, String headImg, String nickname, String sex, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("age", age);
        params.add("headImg", headImg);
        params.add("nickname", nickname);
        params.add("sex", sex);
        OkHttp.post("http://api.example/appApi/user/completionUserInfo", params, listener);
    }

    /**
     * Same four fields as completionUserInfo, posted to modifyUserInfo.
     */
    public void modifyUserInfo(String age, String headImg, String nickname, String sex, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("age", age);
        params.add("headImg", headImg);
        params.add("nickname", nickname);
        params.add("sex", sex);
        OkHttp.post("http://api.example/appApi/user/modifyUserInfo", params, listener);
    }

    /**
     * Sends pwd and confirmPwd unchanged; this method does not compare them, so a mismatch is not
     * caught here.
     */
    public void insertPwd(String pwd, String confirmPwd, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("pwd", pwd);
        params.add("confirmPwd", confirmPwd);
        OkHttp.post("http://api.example/appApi/user/insertPwd", params, listener);
    }

    /**
     * Sends seven body fields plus the header; code, pwd and confirmPwd go along with the
     * userIdentify and identifyType pair that bindWechatOrAlipay also sends.
     */
    public void bindPhone(String code, String pwd, String confirmPwd, String userIdentify, String phone, String token, String identifyType, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("code", code);
        params.add("pwd", pwd);
        params.add("confirmPwd", confirmPwd);
        params.add("userIdentify", userIdentify);
        params.add("phone", phone);
        // This body field comes from the token argument, not from Token.value(), so it can differ
        // from the header set above.
        params.add("token", token);
        params.add("identifyType", identifyType);
        OkHttp.post("http://api.example/appApi/user/login/bindPhone", params, listener);
    }

    /**
     * Sends alipayUserId with nickname and sex; unlike the phone logins it still attaches the
     * token header.
     */
    public void alipayLogin(String alipayUserId, String nickname, String sex, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("alipayUserId", alipayUserId);
        params.add("nickname", nickname);
        params.add("sex", sex);
        OkHttp.post("http://api.example/appApi/user/login/alipayLogin", params, listener);
    }

    /**
     * The path segment is WxLogin with a capital W, unlike the method name.
     */
    public void wxLogin(String age, String nickname, String openid, String sex, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("age", age);
        params.add("nickname", nickname);
        params.add("openid", openid);
        params.add("sex", sex);
        OkHttp.post("http://api.example/appApi/user/login/WxLogin", params, listener);
    }

    /**
     * Differs from findPwdByPhoneAndCode in sending no phone field, only code and the new pwd.
     */
    public void updatePwdWithCode(String code, String pwd, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("code", code);
        params.add("pwd", pwd);
        OkHttp.post("http://api.example/appApi/user/updatePwdWithCode", params, listener);
    }

    /**
     * Sends phone alongside code and pwd, the field updatePwdWithCode leaves out.
     */
    public void findPwdByPhoneAndCode(String code, String phone, String pwd, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        params.add("code", code);
        params.add("phone", phone);
        params.add("pwd", pwd);
        OkHttp.post("http://api.example/appApi/user/findPwdByPhoneAndCode", params, listener);
    }

    /**
     * Posts under systemConfig rather than user and attaches the token header, unlike getPrivacy.
     */
    public void getAgreement(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        OkHttp.post("http://api.example/appApi/systemConfig/getAgreement", params, listener);
    }

    /**
     * No body fields; only the token header goes out.
     */
    public void alipayAuthInfo(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        OkHttp.post("http://api.example/appApi/user/login/alipayAuthInfo", params, listener);
    }

    /**
     * Adds its fields and the header before the 6/"json" entry, the reverse of the order the other
     * methods here use.
     */
    public void bindWechatOrAlipay(String identifyType, String userIdentify, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add("identifyType", identifyType);
        params.add("userIdentify", userIdentify);
        params.addHeader("token", Token.value());
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/user/bindWechatOrAlipay", params, listener);
    }

    /**
     * Adds no token header, so it can be called with no token held.
     */
    public void getPrivacy(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        OkHttp.post("http://api.example/appApi/systemConfig/getPrivacy", params, listener);
    }

}
