package com.obvifen.wuyu.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video view on ijkplayer. setVideoPath opens the video and plays it as soon as it is
 * prepared, unless reset() came first (pause() acts on a prepared video only). A video closed by
 * release(false) opens again when the view comes back on screen. The listeners set here receive
 * the player's events, whenever they are set.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private IjkMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private String path;
    private boolean prepared;
    /** Play once prepared. */
    private boolean playing;
    private boolean pause;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnErrorListener onErrorListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens path and plays it once prepared. The same path again keeps the open video as it is.
     */
    public void setVideoPath(String path) {
        if (player != null && path != null && path.equals(this.path)) {
            return;
        }
        this.path = path;
        playing = true;
        pause = false;
        open();
    }

    private void open() {
        release(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (playing) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(path);
            player.setDisplay(surfaceHolder);
            player.prepareAsync();
        } catch (Exception e) {
            // A player reports a source it cannot open as MEDIA_ERROR_UNKNOWN.
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Plays; after reset() or release() the video is opened again first.
     */
    public void start() {
        playing = true;
        pause = false;
        if (player == null) {
            if (path != null) {
                open();
            }
        } else if (prepared) {
            player.start();
        }
    }

    /**
     * Pauses a prepared video; before that there is nothing to pause, and it plays once prepared.
     */
    public void pause() {
        if (!prepared) {
            return;
        }
        playing = false;
        pause = true;
        if (player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Continues after pause(); does nothing otherwise.
     */
    public void resume() {
        if (pause) {
            start();
        }
    }

    /**
     * Stops and closes the video; start() opens it again from the beginning.
     */
    public void reset() {
        playing = false;
        pause = false;
        release(false);
    }

    /**
     * Closes the video. clearTargetState also drops the wish to play.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTargetState) {
            playing = false;
        }
    }

    /**
     * Closes the video without stopping it first (when the screen goes away).
     */
    public void releaseWithoutStop() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    /**
     * True after pause() until the video plays, is reset or another is opened.
     */
    public boolean isPause() {
        return pause;
    }

    /**
     * Milliseconds; 0 until prepared.
     */
    public int getDuration() {
        return prepared ? (int) player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player == null && playing && path != null) {
            open();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
