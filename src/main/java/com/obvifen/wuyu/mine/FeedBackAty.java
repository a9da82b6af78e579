/*
 * Collects user feedback: the text, a contact method and an optional image. Tapping the image asks
 * for camera and storage permissions, opens the picker on success and uploads the picked file
 * right away. The returned path is stored in imageUri and shown in iv_img. btn_ok validates the
 * text fields and sends them with that path through Mine.feedback, and onHttpSucceed tells the
 * upload and submit replies apart by URL substring. The screen is also the TextWatcher that
 * updates the character count.
 */
package com.obvifen.wuyu.mine;

import android.Manifest;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.obvifen.wuyu.body.UploadImageBody;
import com.obvifen.wuyu.utils.ImageLoader;


public class FeedBackAty extends BaseAty implements TextWatcher {
    @ViewInject(R.id.et_content)
    private EditText et_content;//反馈内容
    @ViewInject(R.id.iv_img)
    private ImageView iv_img;//图片
    @ViewInject(R.id.et_contract_way)
    private EditText et_contract_way;//联系方式
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private Upload upload;
    /**
     * Server path of the uploaded image. It stays null when no image was picked and is sent that
     * way, which makes the image optional.
     */
    private String imageUri;
    private Mine mine;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_feed_back;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("意见反馈");
        upload = new Upload();
        mine = new Mine();
        // Registering this screen as the watcher drives the count in tv_num.
        et_content.addTextChangedListener(this);
    }

    @OnClick({R.id.iv_back, R.id.iv_img, R.id.btn_ok})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_img:
                String[] permission = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE};
                checkRunTimePermissions(permission);
                break;
            case R.id.btn_ok:
                // Content is checked first, then the contact method; only the first missing one is
                // toasted.
                String content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入反馈内容");
                    return;
                }
                String contractWay = et_contract_way.getText().toString();
                if (TextUtils.isEmpty(contractWay)) {
                    showToast("请输入联系方式");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                mine.feedback(contractWay, content, imageUri, this);
                break;
        }
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        ImageSelector.Builder builder = new ImageSelector.Builder(this);
        // No cropping, so the chosen image is uploaded as picked.
        builder.crop(false);
        showImageSelector(builder);
    }

    @Override
    public void onRequestPermissionsFailed(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsFailed(requestCode, permissions, grantResults);
        // Refusing permissions only shows a toast; the picker is not opened.
        showToast("您拒绝了权限");
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The URI is decoded to a file and uploaded at once; a second pick replaces the earlier
        // path.
        upload.uploadImage(IOUtils.decodeUri(this, uri), this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("uploadImage")) {
                UploadImageBody uploadImageBody = JsonParser.parseJSONObject(UploadImageBody.class, body.getItems());
                imageUri = uploadImageBody.getImgUrl();
                ImageLoader.show(FileBaseUrl.joint(uploadImageBody.getImgUrl()), iv_img);
            }
            // Matching is by substring, so any URL containing "feedback" is treated as the submit
            // reply.
            if (response.url().contains("feedback")) {
                showToast(body.getMsg());
                finish();
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the length against 200, e.g. 37 characters gives "37/200". It only displays the
        // count and does not cut the text.
        tv_num.setText(s.length() + "/200");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
