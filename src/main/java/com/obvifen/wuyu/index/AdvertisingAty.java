/*
 * Plays a full-screen advertisement video from the IndexBody passed in the intent extra
 * "advertising". Beside it, the screen shows the advertiser's round head image, nickname and
 * description, plus a label with the seconds left. Media player callbacks drive a Handler loop
 * that ticks once a second: preparation starts it, buffering start stops it, buffering end
 * restarts it, an error stops it, and completion finishes the screen. A response whose URL
 * contains getAdUri replaces the shown ad with one parsed from the server. The detail button opens
 * WebAty on the ad's out link, so detailBody must be set before it is tapped.
 */
package com.obvifen.wuyu.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Advertising;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.IndexBody;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.widget.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class AdvertisingAty extends BaseAty implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {

    @ViewInject(R.id.video_view)
    private IjkVideoView video_view;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.btn_detail)
    private ShapeButton btn_detail;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;
    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;

    private Work work;
    private Advertising advertising;
    /**
     * The ad shown now. It is set from the intent in onHttpRequest or replaced by a getAdUri
     * response.
     */
    private IndexBody detailBody;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        work = new Work();
        advertising = new Advertising();
        StatusBar.hide(this);
    }

    @OnClick({R.id.iv_close, R.id.btn_detail})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_detail:
                Bundle bundle = new Bundle();
                bundle.putString("title", "广告详情");
                // Uses the out link of whichever ad was loaded last, whether it came from the
                // intent or from getAdUri.
                bundle.putString("url", detailBody.getOutLink());
                startActivity(WebAty.class,bundle);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the video from playing while the screen is hidden; onResume continues it.
        video_view.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        video_view.resume();
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_advertising;
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The extra must be present: without it detailBody is null and the next line throws.
        detailBody = (IndexBody) getIntent().getSerializableExtra("advertising");
        video_view.setVideoPath(FileBaseUrl.joint(detailBody.getVideoUri()));
        // Listeners are attached after the path is set; onPrepared is what starts the countdown.
        video_view.setOnPreparedListener(this);
        video_view.setOnCompletionListener(this);
        video_view.setOnInfoListener(this);
        video_view.setOnErrorListener(this);

        ImageLoader.showCircle(FileBaseUrl.joint(detailBody.getHeadImg()), iv_head, R.mipmap.ic_friends_head);
        tv_name.setText(detailBody.getNickname());
        tv_detail.setText(detailBody.getDescriptions());
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // Only code "0" counts as success; any other code shows the server message as a toast.
        if (body.getCode().equals("0")) {
            if (response.url().contains("getAdUri")) {
                detailBody = JsonParser.parseJSONObject(IndexBody.class, body.getData());
                // Marks the parsed body as an advertisement, so code that checks isAdvertising
                // treats it as one.
                detailBody.setAdvertising(true);
                video_view.setVideoPath(FileBaseUrl.joint(detailBody.getVideoUri()));
                video_view.setOnPreparedListener(this);
                video_view.setOnCompletionListener(this);
                video_view.setOnInfoListener(this);
                video_view.setOnErrorListener(this);

                ImageLoader.showCircle(FileBaseUrl.joint(detailBody.getHeadImg()), iv_head, R.mipmap.ic_friends_head);
                tv_name.setText(detailBody.getNickname());
                tv_detail.setText(detailBody.getDescriptions());
            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    public void onPrepared(final IMediaPlayer player) {
        // Duration is in milliseconds, and integer division truncates, so 15300 ms shows as 15
        // seconds.
        long ss = player.getDuration() / 1000;
        tv_second.setText("广告       " + ss + "秒");
        // Starts the once-a-second countdown loop in handler.
        handler.sendEmptyMessage(0);
    }

    /**
     * Does not call super, so the back key does not close the ad; the close button or playback
     * completion finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        finish();
    }

    @Override
    public boolean onInfo(IMediaPlayer player, int what, int extra) {
        // Removing the pending tick while buffering stops the label from counting down during a
        // stall; buffering end sends a new tick.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // 开始缓存
            handler.removeMessages(0);
        }
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // 缓存完成
            handler.sendEmptyMessage(0);
        }
        return false;
    }

    // Updates the remaining-seconds countdown once per second
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Remaining time is recomputed from the player on each tick rather than decremented.
            // For example, a 15000 ms duration at position 4200 ms gives 10800 / 1000 = 10
            // seconds.
            int ss = (video_view.getDuration() - video_view.getCurrentPosition()) / 1000;
            tv_second.setText("广告       " + ss + "秒");
            // Reposts itself, so the loop runs until message 0 is removed.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the loop stops touching views once the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onError(IMediaPlayer player, int arg1, int arg2) {
        // A playback error stops the countdown, leaving the label at its last value.
        handler.removeMessages(0);
        return false;
    }
}
