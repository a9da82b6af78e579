/*
 * Recognises a camera image, asks the server for the video published with it and plays that video
 * under a progress bar. Recognition starts from onHttpRequest and from btn_scan. onRecognized
 * sends the target id through Scan, and a code "0" reply to getVideoUriDto sets the caption,
 * starts the video and begins a chain of one-second handler ticks. The chain stops on completion,
 * pause, hiding and destroy. onPrepare has to run before any of this, because it creates scan and
 * attaches the player listeners.
 */
package com.obvifen.wuyu.scan;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.camera.ImageRecognizer;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Scan;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.app.FileBaseUrl;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.listener.OnScanVideoPlayListener;
import com.obvifen.wuyu.widget.IjkVideoView;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Scan: the camera frame is recognised on opening and on btn_scan, and the video published with
 * the recognised image plays here. A host activity that is an OnScanVideoPlayListener hears how it
 * plays.
 */
public class ScanFgt extends BaseFgt implements ImageRecognizer.OnRecognizeListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener {

    @ViewInject(R.id.video_view)
    private IjkVideoView video_view;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progress_bar;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    private Scan scan;
    /**
     * Stays null when the host activity does not implement OnScanVideoPlayListener, so every use
     * checks it first.
     */
    private OnScanVideoPlayListener listener;

    /**
     * Reports the position once a second until the video completes or stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The maximum is set again on every tick, so the bar follows whatever duration the
            // view reports at that moment.
            progress_bar.setMax(video_view.getDuration());
            progress_bar.setProgress(video_view.getCurrentPosition());
            if (listener != null) {
                listener.onScanVideoPlay(video_view.getCurrentPosition(), video_view.getDuration());
            }
            // Each tick schedules the next one, so the chain runs until removeMessages(0) or
            // removeCallbacksAndMessages clears it.
            sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_scan;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        scan = new Scan();
        // Any other host leaves listener null; playback still works, but nobody hears about it.
        if (getActivity() instanceof OnScanVideoPlayListener) {
            listener = (OnScanVideoPlayListener) getActivity();
        }
        // The fragment handles preparation and completion itself and passes them on to the
        // listener.
        video_view.setOnPreparedListener(this);
        video_view.setOnCompletionListener(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // The first request of the fragment is a recognition, so scanning begins as soon as the
        // screen opens.
        recognize();
    }

    @OnClick({R.id.btn_scan})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                recognize();
                break;
        }
    }

    private void recognize() {
        // This status text stays until the recognition fails or a reply replaces it with the
        // caption or the server message.
        tv_content.setText("正在识别...");
        ImageRecognizer.recognize(this);
    }

    @Override
    public void onRecognized(String targetId) {
        // The target id goes to the server; the reply comes back to onHttpSucceed through this
        // fragment.
        scan.getVideoUriDto(targetId, this);
    }

    @Override
    public void onRecognizeFailed(String message) {
        tv_content.setText("未识别到图片");
        showToast("未识别到图片");
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            // Only the getVideoUriDto reply is acted on; a success reply from any other URL
            // changes nothing.
            if (response.url().contains("getVideoUriDto")) {
                // The data object is read as a flat string map; nickname and descriptions form the
                // caption, and videoUri is joined onto the file base address.
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                tv_content.setText(map.get("nickname") + "：" + map.get("descriptions"));
                // start() also replays the same video when it is scanned again.
                video_view.setVideoPath(FileBaseUrl.joint(map.get("videoUri")));
                video_view.start();
                // Clearing first keeps a single tick chain. Without it, a rescan during playback
                // would start a second chain, and the bar and the listener would be updated twice
                // a second.
                handler.removeMessages(0);
                handler.sendEmptyMessage(0);
            }
        } else {
            // A non-"0" code shows the server message both in the status line and as a toast,
            // whatever URL it came from.
            tv_content.setText(body.getMsg());
            showToast(body.getMsg());
        }
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        if (listener != null) {
            listener.onScanVideoPrepared();
        }
    }

    @Override
    public void onCompletion(IMediaPlayer player) {
        handler.removeMessages(0);
        // The last tick can fall up to a second before the end, so the bar is filled to its
        // maximum here.
        progress_bar.setProgress(progress_bar.getMax());
        if (listener != null) {
            listener.onScanVideoCompleted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the video and stopping the ticks together keeps the bar from updating while the
        // screen is in the background.
        video_view.pause();
        handler.removeMessages(0);
    }

    /**
     * Another tab of MainAty was chosen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding is handled here; becoming visible again restarts neither the video nor the
        // ticks.
        if (hidden) {
            video_view.pause();
            handler.removeMessages(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending message, so no tick runs against the view after
        // release.
        handler.removeCallbacksAndMessages(null);
        video_view.release(true);
    }
}
