/*
 * Screen that links a phone number to an account signed in through WeChat or Alipay. It receives
 * userId, openid and identifyType from LoginAty's intent extras and requests an SMS code for the
 * entered number. On next, it forwards the code, the phone and those three extras to SettingPwdAty
 * without checking the code itself. SMS replies arrive in onHttpSucceed, which starts the resend
 * countdown only when the reply succeeds.
 */
package com.obvifen.wuyu.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SMSTimer;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.SMS;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;

public class BindPhoneAty extends BaseAty {

    @ViewInject(R.id.btn_code)
    private ShapeButton btn_code;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;

    private SMS sms;
    private SMSTimer timer;
    private String userId;
    private String identifyType;//1表示微信，2表示支付宝
    private String openid;

    private User user;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("绑定手机");
        user = new User();
        sms = new SMS();
        // The timer drives btn_code's countdown; it starts only after a successful sendSms reply
        // and is cancelled in onDestroy.
        timer = new SMSTimer(btn_code);
        userId = getIntent().getStringExtra("userId");
        openid = getIntent().getStringExtra("openid");
        identifyType = getIntent().getStringExtra("identifyType");
    }

    @OnClick({R.id.iv_back, R.id.btn_code, R.id.btn_next})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_code:
                String phone_code = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone_code)) {
                    showToast("手机号为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // The two empty strings fill the graphic-code key and value slots that LoginAty
                // fills for its own flow; this screen has no graphic code.
                sms.sendSms(phone_code, "bind", "", "", this);
                break;
            case R.id.btn_next:
                String code2 = et_code.getText().toString();
                if (TextUtils.isEmpty(code2)) {
                    showToast("验证码为空");
                    return;
                }
                String phone2 = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone2)) {
                    showToast("手机号为空");
                    return;
                }
                // The code is not verified here; it travels to SettingPwdAty with the identity
                // extras, which are null if the launching intent lacked them.
                Bundle bundle = new Bundle();
                bundle.putString("code", code2);
                bundle.putString("phone", phone2);
                bundle.putString("userId", userId);
                bundle.putString("openid", openid);
                bundle.putString("identifyType", identifyType);
                startActivity(SettingPwdAty.class, bundle);
                break;
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Code "0" means success, and any other code shows the server message; the URL check
        // separates sendSms replies from other requests routed to this handler.
        if (body.getCode().equals("0")) {
            if (response.url().contains("sendSms")) {
                timer.start();
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_bind_phone;
    }
}
