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
import com.android.utils.Validator;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.SMS;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.body.Body;

import java.util.Map;

/**
 * Resets the password using a phone number and an SMS code, then closes.
 */
public class ModifyPwdAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView    tv_title;
    @ViewInject(R.id.et_phone)
    private EditText    et_phone;
    @ViewInject(R.id.et_code)
    private EditText    et_code;
    @ViewInject(R.id.btn_code)
    private ShapeButton btn_code;
    @ViewInject(R.id.et_pwd)
    private EditText    et_pwd;
    @ViewInject(R.id.et_confirm)
    private EditText    et_confirm;

    private SMS      sms;
    private SMSTimer timer;
    private User     user;
    private String   phone;
    private String   pwd;


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_modify_pwd;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("密码修改");
        sms = new SMS();
        user = new User();
        // The timer is bound to btn_code. It starts only after sendSms succeeds and is cancelled
        // in onDestroy.
        timer = new SMSTimer(btn_code);
    }


    @OnClick({R.id.iv_back,
            R.id.btn_code,
            R.id.btn_login})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.btn_code: {
                // The number is stored in the field and checked for emptiness and format before
                // any request is sent.
                phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("手机号为空");
                    return;
                }
                if (!Validator.isPhone(phone)) {
                    showToast("手机号格式错误");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                // The countdown starts only on a successful response, so a failed send leaves the
                // button ready to retry.
                sms.sendSms(phone, "pwd", "", "", this);
                break;
            }
            case R.id.btn_login: {
                // The phone field is read again here, so the submitted number is whatever the
                // field holds at submit time.
                phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    showToast("验证码为空");
                    return;
                }
                pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("密码为空");
                    return;
                }
                // Length must be 8 to 20 inclusive: 8 characters pass and 21 are rejected.
                if (pwd.length() < 8) {
                    showToast("密码至少8位");
                    return;
                }
                if (pwd.length() > 20) {
                    showToast("密码最多20位");
                    return;
                }
                if (!Validator.isPassword(pwd)) {
                    showToast("密码应为数字和字母组合");
                    return;
                }
                String confirm;
                confirm = et_confirm.getText().toString();
                // The confirmation goes through the same checks before being compared, so a
                // mismatch message only appears when both entries are individually valid.
                if (TextUtils.isEmpty(confirm)) {
                    showToast("确认密码为空");
                    return;
                }
                if (confirm.length() < 8) {
                    showToast("密码至少8位");
                    return;
                }
                if (confirm.length() > 20) {
                    showToast("密码最多20位");
                    return;
                }
                if (!Validator.isPassword(confirm)) {
                    showToast("密码应为数字和字母组合");
                    return;
                }
                if (!TextUtils.equals(pwd, confirm)) {
                    showToast("两次密码不一致");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                user.findPwdByPhoneAndCode(code, phone, pwd, this);
                break;
            }
        }
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("sendSms")) {
                timer.start();
            }
            // On success the server message is shown and the screen closes.
            if (response.url().contains("findPwdByPhoneAndCode")) {

                showToast(body.getMsg());
                finish();

            }
            if (response.url().contains("loginWithPhoneAndPwd")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                setUserInfo(map);
                setLogin(true);
                String token = map.get("token");
                String addUserId = map.get("addUserId");
                String isAddUser = map.get("isAddUser");
                Token.set(token);
                Bundle bundle = new Bundle();
                bundle.putString("addUserId", addUserId);
                startActivity(MainAty.class, bundle);
                finish();
            }
        } else {
            showToast(body.getMsg());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates the button after the activity is gone.
        timer.cancel();
    }

}
