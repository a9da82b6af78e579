/*
 * Shows one red packet's details with its location on a map and an app QR code, then saves a
 * capture of the whole screen as a PNG image. onHttpRequest asks for the details by the "id"
 * intent extra. The details reply fills the labels, marks the map, shows a loading dialog and asks
 * for the QR code. The QR reply starts a timed chain: 500 ms later the map is captured into an
 * image view, and 500 ms after that the window is captured and written to a file, which ends the
 * loading dialog. Replies are told apart by substrings of the request URL.
 */
package com.obvifen.wuyu.packet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.io.IOUtils;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.Number;
import com.bumptech.glide.Glide;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.api.Version;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.RedPacketDetailBody;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.Location;
import com.obvifen.wuyu.utils.MapHelper;
import com.obvifen.wuyu.utils.WYDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @ description :红包详情
 */

public class RedPacketShareAty extends BaseAty {
    @ViewInject(R.id.iv_map)
    private ImageView iv_map;
    @ViewInject(R.id.iv_code)
    private ImageView iv_code;
    @ViewInject(R.id.iv_tag)
    private ImageView iv_tag;
    @ViewInject(R.id.ll_page)
    private LinearLayout ll_page;
    @ViewInject(R.id.map_view)
    private MapView map_view;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_mode_count)
    private TextView tv_mode_count;
    private RedPacket redPacket;
    /**
     * Set by the details reply; the open branch and the final screenshot read it, so they need
     * that reply to have arrived first.
     */
    private RedPacketDetailBody detailBody;
    private Version version;
    /**
     * Packet id from the launching intent, reused for the open-success report.
     */
    private String id;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_red_packet_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AMap's MapView needs each activity lifecycle call forwarded to it, starting here with
        // the saved state.
        map_view.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        version = new Version();
        redPacket = new RedPacket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }

    @OnClick({R.id.iv_tag, R.id.iv_back, R.id.iv_share})
    private void onClick(View view) {
        // Only the back button has an action; tag and share clicks fall through the switch.
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Longitude is passed before latitude, both taken from the last known location as strings.
        id = getIntent().getStringExtra("id");
        redPacket.detail(id, Location.city(), String.valueOf(Location.latlng().longitude), String.valueOf(Location.latlng().latitude), Location.province(), this);
        // The detail and reprint requests go out together, with no order between their replies.
        redPacket.reprintedSucceed(id, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("getAppQRCode")) {
                ImageLoader.show(FileBaseUrl.joint(body.getData()), iv_code);
                // A Handler made with no arguments posts to the looper of the thread that creates
                // it.
                Handler h = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        mapShot();
                    }
                };
                // Waits 500 ms after starting the QR image load before capturing the map.
                h.sendEmptyMessageDelayed(1, 500);
            }
            // Excludes openSuccess replies, whose URL also contains "open"; this branch reads
            // detailBody, so the details must have loaded.
            if (response.url().contains("open") && !response.url().contains("openSuccess")) {
                WYDialog.showScanHint(this, detailBody.getId(), detailBody.getUri());
            }
            if (response.url().contains("reprintedSucceed")) {
            }
            if (response.url().contains("detail")) {
                // The QR request goes out before the body is parsed, and its reply starts the
                // capture chain that later reads detailBody.
                version.getAppQRCode("1", this);
                detailBody = JsonParser.parseJSONObject(RedPacketDetailBody.class, body.getData());
                tv_name.setText("名称：" + detailBody.getName());
                tv_address.setText("地址：" + detailBody.getAddress());
                map_view.getMap().getUiSettings().setZoomControlsEnabled(false);
                // Caps zoom at level 15 and hides the zoom buttons.
                map_view.getMap().setMaxZoomLevel(15);
                // Marks the packet's own coordinates.
                MapHelper.showPoint(map_view, Number.formatDouble(detailBody.getLat()), Number.formatDouble(detailBody.getLng()));
                tv_mode_count.setText("剩余红包数量：" + Number.formatInt(detailBody.getLeftNum()) + "/" + Number.formatInt(detailBody.getShareNum()));
                tv_date.setText("抢红包时间：" + detailBody.getStartTime());
                // This dialog stays up until screenShot finishes writing the image or fails to.
                showLoadingDialog(LoadingMode.DIALOG);
            }
            // Unlike the check above, this also matches openSuccess URLs; it reports success only
            // when the request carried a non-empty redPaperId.
            if (response.url().contains("open")) {
                String redPaperId = response.requestParams().getStringParams().get("redPaperId");
                if (!TextUtils.isEmpty(redPaperId)) {
                    redPacket.openSuccess(id, this);
                }
            }

        } else {
            showToast(body.getMsg());
        }
    }

    /**
     * 截图地图
     */
    private void mapShot() {
        // Takes the map image through AMap's own screenshot callback and puts it into iv_map, so
        // the later window capture holds the map as an ordinary image view.
        AMap map = map_view.getMap();
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // The status is only logged; the bitmap is used whatever status is reported.
                Log.i("RRL", "-[onMapScreenShot]->status:" + status);
                Glide.with(WuYuApplication.app).load(IOUtils.decodeBitmap(bitmap)).into(iv_map);
                Handler h = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Names the saved file after the packet, so a packet named "A" gives
                        // A.png.
                        screenShot(detailBody.getName());
                    }
                };
                h.sendEmptyMessageDelayed(0, 500);
            }
        });
    }

    /**
     * 截图
     */
    private void screenShot(String name) {
        // Creates the file through IOUtils, from a folder name 物语 and the packet's name plus
        // ".png".
        File file = IOUtils.createFile("物语", name + ".png");
        Bitmap screenShot = screenShot(this);
        // try-with-resources closes the stream whether writing succeeds or fails; PNG is lossless,
        // so the quality value 100 has no effect.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            screenShot.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the dialog is closed and the method returns before the media
            // scan.
            dismissLoadingDialog();
            showToast("红包图片保存失败");
            return;
        }
        dismissLoadingDialog();
        // Asks the media scanner to index the new file so it shows up in media apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        sendBroadcast(intent);
        showToast("红包图片已保存" + file.getAbsolutePath());
    }

    /**
     * 截图
     *
     * @param activity
     * @return
     */
    public static Bitmap screenShot(Activity activity) {
        // Captures the decor view through its drawing cache, then cuts off the status bar strip at
        // the top.
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Takes the visible frame's top as the status bar height; on a 1080 x 1920 display with
        // top 72, the crop starts at y 72 and is 1920 - 72 = 1848 pixels high.
        int statusBarHeight = frame.top;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The crop is made before destroyDrawingCache releases the cached bitmap it reads from.
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return cropped;
    }
}
