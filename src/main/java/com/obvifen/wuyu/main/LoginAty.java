/*
 * Login screen supporting password login, SMS-code login, WeChat login through the Umeng social
 * SDK, and Alipay login. A graphic verification code is fetched from the server and drawn locally.
 * The upper-cased input must equal that code before an SMS code is sent or a phone login is
 * submitted. isSMSLogin switches one input field between password and SMS-code mode. Every server
 * reply comes back to onHttpSucceed, which dispatches on URL fragments and routes the user to
 * password setup, phone binding, profile completion or the main screen, depending on flags in the
 * reply.
 */
package com.obvifen.wuyu.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliLogin;
import com.android.pay.alipay.AliUser;
import com.android.pay.alipay.OnAliLoginListener;
import com.android.utils.SMSTimer;
import com.android.utils.SoftKeyboard;
import com.android.utils.Validator;
import com.android.view.ShapeButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.SMS;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.index.WebAty;
import com.obvifen.wuyu.utils.CodeUtils;
import com.obvifen.wuyu.utils.UMengHelper;

import java.util.Map;

public class LoginAty extends BaseAty {

    @ViewInject(R.id.ll_protocol)
    private LinearLayout ll_protocol;
    @ViewInject(R.id.tv_switch)
    private TextView tv_switch;
    @ViewInject(R.id.tv_protocol)
    private TextView tv_protocol;
    @ViewInject(R.id.iv_code)
    private ImageView iv_code;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_graphics_code)
    private EditText et_graphics_code;
    @ViewInject(R.id.btn_code)
    private ShapeButton btn_code;
    @ViewInject(R.id.cb_check)
    private CheckBox cb_check;

    private Bundle bundle;
    /**
     * Last graphic code typed by the user, re-read from its field before each SMS or login
     * request.
     */
    private String graphics_code;
    /**
     * Both come from the latest getStrVerifyCode reply; both are sent with phone logins, and
     * strVerifyCode is the expected answer that the typed code is compared against.
     */
    private String codeKey, strVerifyCode;
    /**
     * false means password mode, which onPrepare sets up; tapping tv_switch flips it.
     */
    private boolean isSMSLogin = false;

    private SMS sms;
    private User user;
    private SMSTimer timer;
    /**
     * WeChat openid kept from the auth callback, so it can be passed to BindPhoneAty when the
     * server reports a new user.
     */
    private String openid;
    /**
     * Alipay user from the SDK callback; its user id is passed on as openid when a phone must be
     * bound.
     */
    private AliUser aliUser;


    @Override
    protected void onPrepare() {
        super.onPrepare();
        sms = new SMS();
        user = new User();
        timer = new SMSTimer(btn_code);
        // Users already logged in go straight to MainAty; the setup below still runs on this
        // instance while it finishes.
        if (isLogin()) {
            startActivity(MainAty.class, null);
            finish();
        }
        tv_switch.setText("切换新用户注册");
        // Initial state matches password mode with isSMSLogin false: the code button is hidden and
        // the field is masked with a 20-character limit.
        btn_code.setVisibility(View.GONE);
        et_code.setText("");
        et_code.setHint("密码");
        et_code.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    protected void onRelive() {
        super.onRelive();
        dismissLoadingDialog();
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Fetches the first graphic code. codeKey and strVerifyCode stay null until the reply
        // arrives, so every graphic-code check fails until then.
        sms.getStrVerifyCode(this);
    }

    @OnClick({R.id.tv_switch, R.id.btn_code, R.id.tv_forget_pwd, R.id.btn_login,
            R.id.iv_wx, R.id.iv_zfb, R.id.iv_code, R.id.tv_protocol})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_switch:
                // Both branches clear the field so text never carries over between the masked
                // password field and the numeric code field; the length filter is 20 for passwords
                // and 6 for SMS codes.
                if (isSMSLogin) {
                    tv_switch.setText("切换新用户注册");
                    btn_code.setVisibility(View.GONE);
                    et_code.setText("");
                    et_code.setHint("密码");
                    et_code.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                } else {
                    tv_switch.setText("切换密码登录");
                    btn_code.setVisibility(View.VISIBLE);
                    et_code.setText("");
                    et_code.setHint("验证码");
                    et_code.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                }
                isSMSLogin = !isSMSLogin;
                break;
            case R.id.btn_code:
                // Sending a code checks, in order: phone present, phone format valid, graphic code
                // present, graphic code matching.
                SoftKeyboard.with(this).hide(this, et_phone);
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }
                if (!Validator.isPhone(phone)) {
                    showToast("手机号格式错误");
                    return;
                }
                graphics_code = et_graphics_code.getText().toString();
                if (TextUtils.isEmpty(graphics_code)) {
                    showToast("图形验证码为空");
                    return;
                }
                // Example: with strVerifyCode "AB12", typing "ab12" passes because the input is
                // upper-cased, while "AB13" fails.
                if (!graphics_code.toUpperCase().equals(strVerifyCode)) {
                    showToast("图形验证码不正确");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // The graphic code is sent with its key; the countdown starts only once the
                // sendSms reply succeeds.
                sms.sendSms(phone, "login", codeKey, graphics_code, this);
                break;
            case R.id.iv_code:
                // Tapping the image fetches a new code, replacing both codeKey and strVerifyCode.
                sms.getStrVerifyCode(this);
                break;
            case R.id.tv_forget_pwd:
                startActivity(ModifyPwdAty.class, null);
                break;
            case R.id.btn_login:
                SoftKeyboard.with(this).hide(this, et_code);
                String phone2 = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone2)) {
                    showToast("手机号为空");
                    return;
                }
                if (!Validator.isPhone(phone2)) {
                    showToast("手机号格式错误");
                    return;
                }
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast(isSMSLogin ? "验证码为空" : "密码为空");
                    return;
                }
                // Password mode needs 8 to 20 characters that pass Validator.isPassword. SMS codes
                // skip these checks; the input filter already caps them at 6 characters.
                if (!isSMSLogin) {//密码登录
                    if (code.length() < 8) {
                        showToast("密码至少8位");
                        return;
                    }
                    if (code.length() > 20) {
                        showToast("密码最多20位");
                        return;
                    }
                    if (!Validator.isPassword(code)) {
                        showToast("密码应为数字和字母组合");
                        return;
                    }
                }
                graphics_code = et_graphics_code.getText().toString();
                if (TextUtils.isEmpty(graphics_code)) {
                    showToast("图形验证码为空");
                    return;
                }
                if (!graphics_code.toUpperCase().equals(strVerifyCode)) {
                    showToast("图形验证码不正确");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // strVerifyCode is sent rather than the typed text; the two match here only
                // because the upper-cased check above passed.
                if (isSMSLogin) {
                    user.loginWithPhoneAndCode(phone2, code, codeKey, strVerifyCode, this);
                } else {
                    user.loginWithPhoneAndPwd(phone2, code, codeKey, strVerifyCode, this);
                }
                break;
            case R.id.iv_wx:
                // Umeng reports the auth outcome through these callbacks; onStart shows the
                // loading dialog, and each of the other three dismisses it.
                UMengHelper.login(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA shareMedia) {
                        showLoadingDialog(LoadingMode.DIALOG);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
                        // only the keys are logged, the values carry access tokens
                        Log.i("RRL", "-[onComplete]->" + map.keySet());
                        dismissLoadingDialog();
                        openid = map.get("openid");
                        // The server reply to this request is handled in the WxLogin branch of
                        // onHttpSucceed.
                        user.wxLogin("", map.get("name"), map.get("openid"), map.get("iconurl").equals("1") ? "男" : "女", LoginAty.this);
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
                        dismissLoadingDialog();
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia, int i) {
                        dismissLoadingDialog();
                        showToast("用户取消登录");
                    }
                });
                break;
            case R.id.iv_zfb:
                showLoadingDialog(LoadingMode.DIALOG);
                // Server auth info is requested first; the Alipay SDK is launched only from the
                // alipayAuthInfo reply.
                user.alipayAuthInfo(this);
                break;
            case R.id.tv_protocol:
                // WebAty is opened with only a title extra.
                bundle = new Bundle();
                bundle.putString("title", "用户协议与隐私政策");
                startActivity(WebAty.class, bundle);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Code "0" means success, and each if below matches a URL fragment; a failed reply of any
        // kind shows the server message instead.
        if (body.getCode().equals("0")) {
            if (response.url().contains("sendSms")) {
                timer.start();
            }
            // Both phone logins store user info, mark the session logged in and save the token
            // before routing. isAddUser "true" goes to SettingPwdAty. Otherwise infoCompleted "Y"
            // goes to MainAty and anything else goes to CompleteInfoAty. Each target gets
            // addUserId, and this screen finishes.
            if (response.url().contains("loginWithPhoneAndCode") || response.url().contains("loginWithPhoneAndPwd")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                setUserInfo(map);
                setLogin(true);
                String token = map.get("token");
                String addUserId = map.get("addUserId");
                String isAddUser = map.get("isAddUser");
                String infoCompleted = map.get("infoCompleted");
                Token.set(token);
                Bundle bundle = new Bundle();
                bundle.putString("addUserId", addUserId);
                if (isAddUser.equals("true")) {
                    startActivity(SettingPwdAty.class, bundle);
                } else {
                    if (infoCompleted.equals("Y")) {//信息已完善
                        // Any existing MainAty is removed first so that a fresh one starts.
                        ActivityManager.getInstance().removeActivity(MainAty.class);
                        startActivity(MainAty.class, bundle);
                    } else {
                        startActivity(CompleteInfoAty.class, bundle);
                    }
                }
                finish();
            }
            //wx
            if (response.url().contains("WxLogin")) {
                // For WeChat, isAdd "true" means the account still needs a phone: the user goes to
                // BindPhoneAty without being marked logged in, and this screen stays open. Any
                // other value completes the login and finishes this screen.
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                String isAdd = map.get("isAdd");
                String token = map.get("token");
                String userId = map.get("userId");
                setUserInfo(map);
                Token.set(token);
                if (isAdd.equals("true")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    // openid falls back to an empty string when no WeChat callback has set it.
                    bundle.putString("openid", openid != null ? openid : "");
                    bundle.putString("identifyType", "1");//1表示微信，2表示支付宝
                    startActivity(BindPhoneAty.class, bundle);
                } else {
                    setLogin(true);
                    ActivityManager.getInstance().removeActivity(MainAty.class);
                    startActivity(MainAty.class, null);
                    finish();
                }
            }
            //zfb
            if (response.url().contains("alipayAuthInfo")) {
                // Builds the Alipay SDK login from the server's authInfo; the result arrives
                // through the listener below.
                AliLogin.Builder builder = new AliLogin.Builder(this);
                builder.authInfo(body.dataMap().get("authInfo"));
                builder.listener(new OnAliLoginListener() {
                    @Override
                    public void onAliLogin(int resultStatus, String result, AliUser aliUser) {
                        dismissLoadingDialog();
                        Log.i("RRL", "-[支付宝登录成功]->" + JsonParser.parseObject(aliUser));
                        // Only status 9000 continues to alipayLogin with the Alipay user id; any
                        // other status just closes the loading dialog.
                        if (resultStatus == 9000) {
                            LoginAty.this.aliUser = aliUser;
                            Log.i("RRL", "-[支付宝登录成功]->" + JsonParser.parseObject(aliUser));
                            user.alipayLogin(aliUser.getUserId(), "", "", LoginAty.this);
                        }
                    }
                });
                builder.build();
            }
            //zfb
            if (response.url().contains("alipayLogin")) {
                // The Alipay reply follows the same routing as the WeChat branch, with
                // identifyType "2" and the Alipay user id as openid.
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                String isAdd = map.get("isAdd");
                String token = map.get("token");
                String userId = map.get("userId");
                setUserInfo(map);
                Token.set(token);
                if (isAdd.equals("true")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putString("openid", aliUser != null ? aliUser.getUserId() : "");
                    bundle.putString("identifyType", "2");//1表示微信，2表示支付宝
                    startActivity(BindPhoneAty.class, bundle);
                } else {
                    setLogin(true);
                    ActivityManager.getInstance().removeActivity(MainAty.class);
                    startActivity(MainAty.class, null);
                    finish();
                }
            }
            if (response.url().contains("getStrVerifyCode")) {
                // A fresh graphic code replaces the old pair, and CodeUtils renders its text into
                // the bitmap shown in iv_code.
                codeKey = body.dataMap().get("codeKey");
                strVerifyCode = body.dataMap().get("strVerifyCode");
                iv_code.setImageBitmap(CodeUtils.getInstance().createBitmap(strVerifyCode));
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to Umeng so its WeChat auth callbacks get delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_login;
    }
}
