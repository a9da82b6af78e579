/*
 * Profile completion screen that loads the current profile, lets the user replace the avatar, and
 * submits avatar, nickname, age and sex. Loading runs as a chain: onHttpRequest fetches the base
 * upload URL, and that reply is stored and then triggers findUserInfo to prefill the fields.
 * Picking an avatar first requests storage and camera permissions, then opens the image selector
 * and uploads the chosen file; the returned path replaces headImg. All replies go to
 * onHttpSucceed, which dispatches on URL fragments. A successful submit marks the user logged in
 * and swaps the sign-in screens for MainAty.
 */
package com.obvifen.wuyu.main;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Upload;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.UploadImageBody;
import com.obvifen.wuyu.body.UserBody;
import com.obvifen.wuyu.listener.OnSexCheckListener;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.NullString;
import com.obvifen.wuyu.utils.WYDialog;

import java.io.File;
import java.util.Map;

public class CompleteInfoAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.et_age)
    private EditText et_age;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    private Upload upload;
    private User user;
    /**
     * File decoded from the selected image URI, held only so it can be passed to the upload call.
     */
    private File headFile;
    /**
     * Server-side avatar path, seeded from the loaded profile and overwritten by each successful
     * upload; submission is refused while it is empty.
     */
    private String headImg;
    private String nickname;
    private String sex;
    private String age;
    /**
     * Base URL for uploaded files from the getBaseUploadUrl reply, also persisted under
     * Constants.BASE_IMAGE_URL.
     */
    private String baseImageUrl;


    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("完善信息");
        upload = new Upload();
        user = new User();
    }

    @OnClick({R.id.iv_back, R.id.tv_sex, R.id.ll_head, R.id.btn_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                // The selector is opened from onRequestPermissionsSucceed, so nothing visible
                // happens here until the permission request succeeds.
                checkRunTimePermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                });
                break;
            case R.id.tv_sex:
                // The current label is passed to the dialog, and the chosen value only updates the
                // label; that label is what gets read back at submit time.
                WYDialog.showSex(this, tv_sex.getText().toString(), new OnSexCheckListener() {
                    @Override
                    public void onSexChecked(String sex) {
                        tv_sex.setText(sex);
                    }
                });
                break;
            case R.id.btn_ok:
                // Checks run in the order avatar, nickname, age, sex; the first empty value shows
                // a toast and aborts before any request is sent.
                if (TextUtils.isEmpty(headImg)) {
                    showToast("请上传头像");
                    return;
                }
                nickname = et_nickname.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    showToast("昵称为空");
                    return;
                }
                age = et_age.getText().toString();
                if (TextUtils.isEmpty(age)) {
                    showToast("年龄为空");
                    return;
                }
                sex = tv_sex.getText().toString();
                if (TextUtils.isEmpty(sex)) {
                    showToast("性别为空");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                user.completionUserInfo(age, headImg, nickname, sex, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // Cropping is off, so the image goes to upload as picked.
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // Each selection uploads at once; the reply is handled in the uploadImage branch of
        // onHttpSucceed.
        headFile = IOUtils.decodeUri(this, uri);
        upload.uploadImage(headFile, this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        // This is the first link of the load chain; findUserInfo is issued only after this reply
        // succeeds.
        upload.getBaseUploadUrl(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Success is code "0". Each branch matches a substring of the request URL, so a successful
        // reply whose URL holds none of them does nothing.
        if (body.getCode().equals("0")) {
            if (response.url().contains("getBaseUploadUrl")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                baseImageUrl = map.get("baseUplaodUrl");
                // The value is persisted before the profile request is issued, so it stays saved
                // even if that later request fails.
                DataStorage.with(this).put(Constants.BASE_IMAGE_URL, baseImageUrl);
                user.findUserInfo(this);
            }
            if (response.url().contains("findUserInfo")) {
                UserBody userBody = JsonParser.parseJSONObject(UserBody.class, body.getItems());
                // Seeding headImg from the profile lets a user who already has an avatar submit
                // without uploading a new one.
                headImg = userBody.getHeadImg();
                ImageLoader.showCircle(FileBaseUrl.joint(userBody.getHeadImg()), iv_head);
                et_nickname.setText(NullString.value(userBody.getNickname()));
                tv_sex.setText(NullString.value(userBody.getSex()));
                et_age.setText(NullString.value(userBody.getAge()));
            }
            if (response.url().contains("uploadImage")) {
                UploadImageBody uploadBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getItems());
                headImg = uploadBody.getImgUrl();
                ImageLoader.showCircle(FileBaseUrl.joint(uploadBody.getImgUrl()), iv_head);
            }
            if (response.url().contains("completionUserInfo")) {
                // Marks the session logged in and removes any existing MainAty before starting a
                // new one. It then asks the activity manager to drop the login, phone-binding and
                // password-setting screens.
                setLogin(true);
                ActivityManager.getInstance().removeActivity(MainAty.class);
                startActivity(MainAty.class, null);

                ActivityManager.getInstance().removeActivity(LoginAty.class);
                ActivityManager.getInstance().removeActivity(BindPhoneAty.class);
                ActivityManager.getInstance().removeActivity(SettingPwdAty.class);
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_complete_info;
    }
}
