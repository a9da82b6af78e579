/*
 * Plays the video whose address arrives in the "url" extra in an IjkVideoView, with the status bar
 * hidden, and tracks its progress. A Handler message with code 0 re-posts itself each second to
 * copy the duration and position into the progress bar. The loop starts when playback is prepared,
 * resumed or done buffering. It is removed on pause, completion, error, buffering start and
 * destroy. A logged-in user also gets a play record sent with the "id" extra. The play button
 * appears when the screen pauses or the video finishes, and tapping it resumes playback.
 */
package com.obvifen.wuyu.mine;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Work;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.widget.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayAty extends BaseAty implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener {
    @ViewInject(R.id.video)
    private IjkVideoView video;
    @ViewInject(R.id.progress_bar)
    private ProgressBar progress_bar;
    @ViewInject(R.id.iv_play)
    private ImageView iv_play;
    public static final String VIDEO_URL = "url";
    private String url;
    private String id;
    private Work work;
    /**
     * Each tick sets the bar's max to the duration and its progress to the position, then
     * schedules the next tick a second later. For example, position 30000 against duration 120000
     * fills a quarter of the bar. The loop only stops when message 0 is removed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("RRL", "-[handleMessage]->duration:" + video.getDuration() + ",currentPosition:" + video.getCurrentPosition());
            progress_bar.setMax(video.getDuration());
            progress_bar.setProgress(video.getCurrentPosition());
            sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.hide(this);
        work = new Work();
        url = getIntent().getStringExtra(VIDEO_URL);
        id = getIntent().getStringExtra("id");
        iv_play.setVisibility(View.GONE);
        video.setOnPreparedListener(this);
        video.setOnCompletionListener(this);
        video.setOnErrorListener(this);
        video.setOnInfoListener(this);
        video.setVideoPath(url);
        progress_bar.setVisibility(View.GONE);

        // Sent only for a logged-in user. The id comes from the "id" extra, which is null if the
        // intent lacks it.
        if (isLogin()) {
            //增加用户播放记录
            work.viewRecord(id,this);
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_play, R.id.video})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                iv_play.setVisibility(View.GONE);
                video.resume();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing shows the play button and stops the tick loop, so the bar does not update while
        // the screen is hidden.
        video.pause();
        iv_play.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback, and with it the tick loop, restarts here only if the video was left paused.
        if (video.isPause()) {
            video.resume();
            iv_play.setVisibility(View.GONE);
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_video_play;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        iv_play.setVisibility(View.GONE);
        progress_bar.setMax(video.getDuration());
        // The bar starts at zero of the full duration, and the first tick is sent right away.
        progress_bar.setProgress(0);
        Log.i("RRL", "-[onPrepared]->duration:" + video.getDuration());
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        iv_play.setVisibility(View.VISIBLE);
        // The bar is filled to its max because the last tick may have run before the end. The
        // video is paused, so the play button can start it again through resume.
        progress_bar.setProgress(progress_bar.getMax());
        handler.removeMessages(0);
        video.pause();
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        handler.removeMessages(0);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Ticks stop while the player buffers and restart when buffering ends, so the bar holds
        // still while the position is stalled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            handler.removeMessages(0);
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            handler.sendEmptyMessage(0);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        video.releaseWithoutStop();
        if (handler != null) {
            handler.removeMessages(0);
            // Passing null clears every pending message and callback, not only code 0.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
