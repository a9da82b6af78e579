/*
 * Callback contract for video playback: prepared, completed, and progress reported as current
 * position and duration.
 */
package com.obvifen.wuyu.listener;

public interface OnScanVideoPlayListener {

    void onScanVideoPrepared();

    void onScanVideoCompleted();

    void onScanVideoPlay(int cur, int duration);
}
