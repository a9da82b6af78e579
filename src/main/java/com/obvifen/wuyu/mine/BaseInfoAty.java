/*
 * Edits the user's basic profile: avatar, nickname, sex and age. Current values are fetched with
 * Mine.findUserInfo. An avatar is picked after a runtime permission check and uploaded at once
 * through Upload.uploadImage, and the returned path is kept in headImg. The OK button sends all
 * four fields with Mine.updateHeadImg. Every reply arrives in the one onHttpSucceed, which tells
 * the three requests apart by a substring of the request URL.
 */
package com.obvifen.wuyu.mine;

import android.Manifest;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.api.Upload;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.MineBody;
import com.obvifen.wuyu.body.UploadImageBody;
import com.obvifen.wuyu.listener.OnSexCheckListener;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.WYDialog;

import java.io.File;

public class BaseInfoAty extends BaseAty {
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;//头像
    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;//昵称
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;//性别
    @ViewInject(R.id.et_age)
    private EditText et_age;//年龄
    /**
     * Server path of the avatar, filled from the fetched profile or from an upload; saving is
     * refused while it is empty.
     */
    private String headImg;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private Mine mine;
    /**
     * File decoded from the picked image URI and handed to the upload request.
     */
    private File headFile;
    private Upload upload;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_base_info;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("基本资料");
        mine = new Mine();
        upload = new Upload();
    }

    @OnClick({R.id.iv_back, R.id.ll_head, R.id.tv_sex, R.id.btn_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_head:
                // Storage and camera permissions are requested here; the picker opens only from
                // onRequestPermissionsSucceed.
                String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                checkRunTimePermissions(permission);
                break;
            case R.id.tv_sex:
                // The current text goes to the dialog, and the chosen value is written straight
                // back into tv_sex, whose text is what btn_ok sends.
                WYDialog.showSex(this, tv_sex.getText().toString(), new OnSexCheckListener() {
                    @Override
                    public void onSexChecked(String sex) {
                        tv_sex.setText(sex);
                    }
                });
                break;
            case R.id.btn_ok:
                // Validation stops at the first missing field with a single toast, in the order
                // avatar, nickname, age, sex.
                if (TextUtils.isEmpty(headImg)) {
                    showToast("请上传头像");
                    return;
                }
                // Strips the file base URL so the server gets a relative path, e.g.
                // FileBaseUrl.get() followed by "a/b.jpg" becomes "a/b.jpg". This runs before the
                // other checks and overwrites the field, so headImg stays stripped even if a later
                // check fails.
                headImg=headImg.replace(FileBaseUrl.get(),"");
                String nickName, age, sex;
                nickName = et_nickname.getText().toString();
                if (TextUtils.isEmpty(nickName)) {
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
                mine.updateHeadImg(age, headImg, nickName, sex, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        // Cropping is off, so the picked image is uploaded as chosen.
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        headFile = IOUtils.decodeUri(this, uri);
        upload.uploadImage(headFile, this);
    }

    /**
     * Refetches the profile without the loading dialog that onHttpRequest shows.
     */
    @Override
    protected void onRelive() {
        super.onRelive();
        mine.findUserInfo(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        mine.findUserInfo(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("findUserInfo")) {
                MineBody bodyMine = JsonParser.parseJSONObject(MineBody.class, body.getItems());
                // Each field is copied only when non-empty, so a blank server value leaves the
                // view unchanged.
                if (!TextUtils.isEmpty(bodyMine.getHeadImg())){
                    // Keeping the fetched path lets the user save without uploading the avatar
                    // again.
                    headImg=bodyMine.getHeadImg();
                    ImageLoader.showCircle(FileBaseUrl.joint(bodyMine.getHeadImg()), iv_head, R.mipmap.ic_friends_head);
                }
                if (!TextUtils.isEmpty(bodyMine.getNickname())) {
                    et_nickname.setText(bodyMine.getNickname());
                }
                if (!TextUtils.isEmpty(bodyMine.getSex())){
                    // The server's sex code is mapped for display: "M" shows as 男 and any other
                    // non-empty value as 女.
                    tv_sex.setText(bodyMine.getSex().equals("M")?"男":"女");
                }
                if (!TextUtils.isEmpty(bodyMine.getAge()))
                    et_age.setText(bodyMine.getAge());
            }
            if (response.url().contains("uploadImage")) {
                UploadImageBody uploadImageBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getItems());
                // Each upload replaces the stored path, so the last picked image is the one saved.
                headImg = uploadImageBody.getImgUrl();
                ImageLoader.showCircle(FileBaseUrl.joint(uploadImageBody.getImgUrl()), iv_head);
            }
            if (response.url().contains("updateHeadImg")) {
                showToast(body.getMsg());
                finish();
            }
        } else {
            showToast(body.getMsg());
        }

    }
}
