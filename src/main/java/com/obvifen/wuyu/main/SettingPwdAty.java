package com.obvifen.wuyu.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.SMSTimer;
import com.android.utils.Validator;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.body.Body;

/**
 * Sets a password. The path depends on the extras: no openid means insertPwd, otherwise the phone
 * is bound through bindPhone.
 */
public class SettingPwdAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView    tv_title;
    @ViewInject(R.id.btn_code)
    private ShapeButton btn_code;
    @ViewInject(R.id.et_pwd)
    private EditText    et_pwd;
    @ViewInject(R.id.et_confirm)
    private EditText    et_confirm;

    private String   openid;
    private String   userId;
    private String   code;
    private String   phone;
    private String   identifyType;
    private SMSTimer timer;
    private User     user;


    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_setting_pwd;
    }


    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("设置密码");
        timer = new SMSTimer(btn_code);
        user = new User();

        // All extras may be absent. Only openid decides the path; the others are passed only to
        // bindPhone.
        openid = getIntent().getStringExtra("openid");
        userId = getIntent().getStringExtra("userId");
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        identifyType = getIntent().getStringExtra("identifyType");
    }


    @OnClick({R.id.iv_back,
            R.id.btn_code,
            R.id.btn_next})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.btn_code: {
                timer.start();
                break;
            }

            case R.id.btn_next: {
                String pwd = et_pwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    showToast("密码为空");
                    return;
                }
                // Length must be 8 to 20 inclusive, the same rule as in ModifyPwdAty.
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
                String confirm = et_confirm.getText().toString();
                // The confirmation is validated the same way before the equality check.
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
                // The bind path sends the code and phone received from the previous screen,
                // together with the current token.
                if (openid == null) {
                    user.insertPwd(pwd,confirm,this);
                } else {
                    user.bindPhone(code, pwd,confirm, openid, phone, Token.value(), identifyType, this);
                }
                break;
            }
        }
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            // Both success branches open CompleteInfoAty without finishing this screen, so back
            // returns here.
            if (response.url().contains("bindPhone")){

                showToast(ToastMode.SUCCEED, "绑定成功");
                startActivity(CompleteInfoAty.class, null);

            }
            if (response.url().contains("insertPwd")) {
                showToast(ToastMode.SUCCEED, "绑定成功");
                startActivity(CompleteInfoAty.class, null);
            }
        } else {
            showToast(body.getMsg());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by btn_code.
        timer.cancel();
    }

}
