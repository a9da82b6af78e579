/*
 * Collects one recognition image and one short video, checks the video against a server limit,
 * then publishes both as a post through a chain of uploads. Picking an image or a video starts an
 * early image upload, and uploadImageType decides whether the returned URL goes into imgUri or
 * videoCoverUri. Pressing upload sends the image as Base64 to the targets call. Its targetId
 * starts the video upload, the video URL reply triggers publish.insert, and the insert success
 * closes the screen. The audience comes from FRIEND_IDS in DataStorage, which WhoAty writes and
 * onRelive reads back into friendIds and open.
 */
package com.obvifen.wuyu.index;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.image.ImageSelector;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.DataStorage;
import com.android.video.VideoMedia;
import com.android.video.VideoSelector;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Publish;
import com.obvifen.wuyu.api.Upload;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Constants;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.OnUploadListener;
import com.obvifen.wuyu.utils.UploadResponse;
import com.obvifen.wuyu.widget.CircleProgressView;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class PublishAty extends BaseAty implements OnUploadListener {

    @ViewInject(R.id.iv_img_close)
    private ImageView iv_img_close;

    @ViewInject(R.id.iv_video_close)
    private ImageView iv_video_close;

    @ViewInject(R.id.iv_video_pay)
    private ImageView iv_video_pay;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.iv_img_add)
    private ImageView iv_img_add;

    @ViewInject(R.id.iv_video_add)
    private ImageView iv_video_add;

    @ViewInject(R.id.et_describe)
    private EditText et_describe;

    @ViewInject(R.id.tv_who)
    private TextView tv_who;

    @ViewInject(R.id.btn_upload)
    private ShapeButton btn_upload;

    @ViewInject(R.id.tv_img_start)
    private TextView tv_img_start;

    @ViewInject(R.id.tv_video_start)
    private TextView tv_video_start;

    @ViewInject(R.id.fl_progress)
    private FrameLayout fl_progress;

    @ViewInject(R.id.progress)
    private CircleProgressView circleProgressView;

    @ViewInject(R.id.tv_progress)
    private TextView tv_progress;

    /**
     * Request codes for the permission check. REQUEST_VIDEO_CODE is reused for the VideoAty
     * result, while a result under code 4 carries a plain path extra instead of a VideoMedia.
     */
    private final int REQUEST_IMAGE_CODE = 1;
    private final int REQUEST_VIDEO_CODE = 2;

    private Publish publish;
    private Upload upload;

    /**
     * JSON array text of chosen friend ids. "[]" or empty means everyone can see the post and
     * keeps open at "Y"; any other value sets open to "N".
     */
    private String friendIds = "[]";
    private String open = "Y";

    /**
     * imageFile is what the targets call sends. It is either the user's compressed pick or, when
     * nothing was picked, the frame saved by videoFirstFrame.
     */
    private File imageFile;
    private File videoFile;

    /**
     * After onActivityResult these hold whole minutes and whole megabytes, truncated, and insert
     * sends them unchanged, so a 40-second clip goes out as 0.
     */
    private long videoDuration;
    private long videoSize;
    /**
     * Set from the targets reply, and it must be present before the video upload reply reaches
     * insert.
     */
    private String targetId;

    /**
     * imgUri comes from an image upload of type 0, videoCoverUri from one of type 1, and videoUri
     * from the video upload. Insert uses imgUri and falls back to videoCoverUri.
     */
    private String imgUri;
    private String videoUri;
    private String videoCoverUri;

    private String describe;

    /**
     * Set by the reply to publish.isLimited, false until that reply arrives and again once the
     * video is closed. While true, the upload button shows limitMsg and stops.
     */
    private boolean isLimited;
    private String limitMsg = "";

    /**
     * Frame file, set only when no image had been picked, and then also assigned to imageFile.
     */
    private File videoCoverFile;

    //0 为上传图片，1 为上传视频首帧
    private int uploadImageType = 0;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_publish;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("发布");

        publish = new Publish();
        upload = new Upload();

        // Resets the shared audience to everyone at start, so ids stored earlier do not carry into
        // this post.
        DataStorage.with(this).put(Constants.FRIEND_IDS, "[]");
        fl_progress.setVisibility(View.GONE);
    }

    @Override
    protected void onRelive() {
        super.onRelive();
        // Rereads what WhoAty, or a screen it opens, stored, and recomputes open and the label
        // from it.
        friendIds = DataStorage.with(this).getString(Constants.FRIEND_IDS, "[]");
        Log.i("RRL", "------[onRelive]------->friendIds:" + friendIds);
        if (TextUtils.isEmpty(friendIds) || friendIds.equals("[]")) {
            open = "Y";
            tv_who.setText("所有人");
        } else {
            open = "N";
            tv_who.setText("部分好友可见");
        }
    }

    @OnClick({R.id.iv_img_add, R.id.iv_video_add, R.id.iv_img_close,
            R.id.iv_video_close, R.id.tv_who, R.id.btn_upload, R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_img_add:
                checkRunTimePermissions(REQUEST_IMAGE_CODE);
                break;
            case R.id.iv_video_add:
                checkRunTimePermissions(REQUEST_VIDEO_CODE);
                break;
            case R.id.iv_img_close:
                iv_img_close.setVisibility(View.GONE);
                iv_img_add.setImageResource(R.mipmap.ic_img_add);
                // Clearing both the file and its URL makes the upload button refuse until a new
                // image is picked. videoCoverUri is kept, so insert can still fall back to it.
                imageFile = null;
                imgUri = null;
                break;
            case R.id.iv_video_close:
                iv_video_close.setVisibility(View.GONE);
                iv_video_pay.setVisibility(View.GONE);
                iv_video_add.setImageResource(R.mipmap.ic_img_add);
                // Only the file and the limit flag are reset here. videoDuration, videoSize and
                // the URLs stay until a new video replaces them.
                videoFile = null;
                isLimited = false;
                break;
            case R.id.tv_who:
                startActivity(WhoAty.class, null);
                break;
            case R.id.btn_upload:
                // Checks run in a fixed order: the server limit first, then the image, then the
                // video. A limited video therefore reports limitMsg even when files are missing.
                if (isLimited) {
                    showToast(limitMsg);
                    return;
                }
                if (imageFile == null) {
                    showToast("请上传识别图");
                    return;
                }
                if (videoFile == null) {
                    showToast("请上传视频");
                    return;
                }

                // Captured now because insert runs later, from the upload reply.
                describe = et_describe.getText().toString();

                // Base64 of the image with line breaks stripped goes to the targets call. Its
                // reply in onUploadResponse starts the video upload.
                publish.uploadTargetsWithLoading(IOUtils
                        .encodeBase64(imageFile, false)
                        .replace("\n", ""), imageFile.getName(), this);
                break;
        }
    }

    private void checkRunTimePermissions(int requestCode) {
        // The image path and the video path ask for the same four permissions; only the request
        // code differs.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        checkRunTimePermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsSucceed(int requestCode, String[] permissions,
                                            int[] grantResults) {
        super.onRequestPermissionsSucceed(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_IMAGE_CODE:
                ImageSelector.Builder imageSelector = new ImageSelector.Builder(this);
                imageSelector.size(2048);
                imageSelector.crop(false);
                showImageSelector(imageSelector);
                break;
            case REQUEST_VIDEO_CODE:
                VideoSelector.Builder videoSelector = new VideoSelector.Builder(this);
                // Size bounds in bytes: 1 << 20 is 1,048,576 (1 MB) and 20 << 20 is 20,971,520 (20
                // MB). They are forwarded to VideoAty as videoMinSize and videoMaxSize.
                videoSelector.minSize(1 << 20);
                videoSelector.maxSize(20 << 20);
                videoSelector.listener(new VideoSelector.OnVideoSelectorListener() {
                    @Override
                    public void onVideoSelector(VideoSelector.Builder builder, int code) {
                        // 2: pick one of the device's videos in VideoAty; 4 records one
                        if (code == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("videoMinSize", builder.minSize());
                            bundle.putInt("videoMaxSize", builder.maxSize());
                            startActivityForResult(VideoAty.class, bundle, REQUEST_VIDEO_CODE);
                        }
                    }
                });
                videoSelector.width(1920);
                videoSelector.height(1080);
                videoSelector.build();
                break;
        }
    }

    @Override
    public void onImageSelectSucceed(Uri uri) {
        super.onImageSelectSucceed(uri);
        // The picked URI becomes a file and is shown. It is then replaced by a compressed JPEG
        // copy, which is what gets uploaded here and later sent to targets.
        imageFile = IOUtils.decodeUri(this, uri);
        ImageLoader.showRadius(imageFile.getAbsolutePath(), iv_img_add, 20);
        iv_img_close.setVisibility(View.VISIBLE);
        imageFile = IOUtils.compress(imageFile, Bitmap.CompressFormat.JPEG, 1024);

        // Marks the pending reply as the chosen image, so onHttpSucceed stores its URL in imgUri.
        uploadImageType = 0;
        upload.uploadImage(imageFile, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WuYuApplication app = (WuYuApplication) getApplication();
        app.scan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CODE && resultCode == RESULT_OK) {
            VideoMedia media = (VideoMedia) data.getSerializableExtra("video_media");
            String path = media.getPath();
            Log.i("RRL", "--[path]-->" + path);
            videoDuration = media.getDuration();
            videoSize = media.getSize();
            videoFile = new File(path);
            ImageLoader.showRadius(path, iv_video_add, 20);
            iv_video_close.setVisibility(View.VISIBLE);
            iv_video_pay.setVisibility(View.VISIBLE);

            Log.i("RRL", "-[VideoMedia - 0]->" + "duration:" + videoDuration
                    + ",size:" + videoSize + ",name:" + media.getDisplayName());

            // Integer division truncates: a duration of 150,000 becomes 2 and a size of 5,242,880
            // becomes 5.
            videoDuration = (videoDuration / 1000 / 60);
            videoSize = (videoSize / 1024 / 1024);

            // Zero is raised to 1 only for the limit check, so a tiny clip is checked as one
            // minute and one megabyte. The fields themselves keep 0.
            publish.isLimited(String.valueOf(videoDuration <= 0 ? 1 : videoDuration),
                    String.valueOf(videoSize <= 0 ? 1 : videoSize), this);

            videoFirstFrame(path);
        }

        if (requestCode == 4 && resultCode == RESULT_OK) {
            WuYuApplication app = (WuYuApplication) getApplication();
            app.scan();

            // This result carries only a file path, so duration and size are read here with
            // MediaMetadataRetriever and File.length rather than from a VideoMedia.
            String path = data.getStringExtra("path");
            Log.i("RRL", "--[path]-->" + path);
            videoFile = new File(path);
            ImageLoader.showRadius(path, iv_video_add, 20);
            iv_video_close.setVisibility(View.VISIBLE);
            iv_video_pay.setVisibility(View.VISIBLE);

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            videoSize = videoFile.length();
            // METADATA_KEY_DURATION is a millisecond string, and it is parsed before the retriever
            // is released.
            videoDuration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            videoDuration = (videoDuration / 1000 / 60);
            videoSize = (videoSize / 1024 / 1024);

            Log.i("RRL", "-[VideoMedia - 1]->" + "duration:" + videoDuration
                    + ",size:" + videoSize);

            publish.isLimited(String.valueOf(videoDuration <= 0 ? 1 : videoDuration),
                    String.valueOf(videoSize <= 0 ? 1 : videoSize), this);

            videoFirstFrame(path);
        }

    }

    /**
     * Grabs a frame with getFrameAtTime() and saves it as a file when no image was picked. It then
     * uploads imageFile with type 1, so the reply lands in videoCoverUri; if an image was already
     * picked, that image is what gets uploaded here.
     */
    private void videoFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        Bitmap bit = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (imageFile == null) {
            imageFile = videoCoverFile = IOUtils.decodeBitmap(bit);
            ImageLoader.showRadius(videoCoverFile.getAbsolutePath(), iv_img_add, 20);
            iv_img_close.setVisibility(View.VISIBLE);
        }

        uploadImageType = 1;
        upload.uploadImage(imageFile, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Body code "0" means success. Any other code shows its message, and for the limit check
        // it also turns isLimited on with that message.
        if (body.getCode().equals("0")) {
            if (response.url().contains("uploadImage")) {
                // uploadImageType is read when the reply arrives, so the most recently started
                // image upload decides where this URL goes.
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                if (uploadImageType == 0) {
                    imgUri = map.get("imgUrl");
                }
                if (uploadImageType == 1) {
                    videoCoverUri = map.get("imgUrl");
                }

                String imgName = map.get("imgName");
            }

            // A successful limit check clears the flag, so picking another video can lift an
            // earlier refusal.
            if (response.url().contains("isLimited")) {
                isLimited = false;
            }

            // The insert reply ends the flow: its message is shown and the screen closes.
            if (response.url().contains("insert")) {
                showToast(body.getMsg());
                finish();
            }
        } else {
            showToast(body.getMsg());
            if (response.url().contains("isLimited")) {
                isLimited = true;
                limitMsg = body.getMsg();
            }
        }
    }

    @Override
    public void onUploadProgress(UploadResponse response, long total, long progress) {
        // The loading dialog is shown on every progress call of the targets upload. It is
        // dismissed in onUploadResponse or onUploadFailure.
        if (response.url().contains("targets")) {
            showLoadingDialog(LoadingMode.DIALOG);
        }

        if (response.url().contains("uploadImage")) {
            // Multiplies before dividing so integer math keeps precision: 512 of 2,048 bytes gives
            // 51,200 / 2,048 = 25.
            long percent = (progress * 100 / total);
            showUploadLoading(percent);
            tv_progress.setText(String.valueOf(percent) + "%");
        }
    }

    @Override
    public void onUploadFailure(UploadResponse response, IOException e) {
        if (response.url().contains("targets")) {
            dismissLoadingDialog();
            showToast("图片上传失败");
        }
        // A failure on an uploadImage URL hides the progress ring and is reported as a failed
        // video upload.
        if (response.url().contains("uploadImage")) {
            dismissUploadLoading();
            showToast("视频上传失败");
        }
    }

    @Override
    public void onUploadResponse(UploadResponse response) {
        Log.i("RRL", "-[onUploadResponse]->" + response.body());
        // The targets reply holds statusCode and a result, which is a JSON object on success. Only
        // then is targetId read and the video upload started with the ring at 0.
        if (response.url().contains("targets")) {
            dismissLoadingDialog();
            Map<String, String> map = JsonParser.parseJSONObject(response.body());
            String statusCode = map.get("statusCode");
            if (map.get("result").startsWith("{")) {
                Map<String, String> result = JsonParser.parseJSONObject(map.get("result"));
                targetId = result.get("targetId");

                showUploadLoading(0);
                upload.videoUploadLoading(videoFile, this);
            } else {
                dismissUploadLoading();
                // Status 419 is reported as the image already existing; any other status gets a
                // generic failure message.
                if (statusCode.equals("419")) {
                    showToast("识别图已存在");
                } else {
                    showToast("识别图上传失败");
                }
            }
        }

        // An uploadImage reply arriving here is taken as the video upload, and its imgUrl becomes
        // videoUri.
        if (response.url().contains("uploadImage")) {
            dismissUploadLoading();
            Body body = JsonParser.parseJSONObject(Body.class, response.body());
            if (body.getCode().equals("0")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                videoUri = map.get("imgUrl");

                // With no URL for a picked image, the frame's URL is used instead. If both are
                // null, insert receives null.
                imgUri = imgUri == null ? videoCoverUri : imgUri;

                // Location and audience are read at this moment, so friendIds and open reflect the
                // last onRelive.
                publish.insert(Location.province(), Location.city(), Location.district(),
                        friendIds, open, targetId, videoUri,
                        imgUri, String.valueOf(videoDuration), String.valueOf(videoSize), describe, this);
            } else {
                showToast(body.getMsg());
            }
        }
    }

    /**
     * Shows the overlay at the given percent. dismissUploadLoading hides it and sets the ring back
     * to 0, so the next upload starts empty.
     */
    private void showUploadLoading(long progress) {
        fl_progress.setVisibility(View.VISIBLE);
        circleProgressView.setProgress(progress);
    }

    private void dismissUploadLoading() {
        fl_progress.setVisibility(View.GONE);
        circleProgressView.setProgress(0);
    }
}
