/*
 * Hosts ScanFgt in fl_content and reports the packet named by extra "id" as opened once the
 * fragment's video has played to the end. ScanFgt finds this activity as its
 * OnScanVideoPlayListener, so its completion callback leads to RedPacket.openSuccess, and the
 * reply comes back to onHttpSucceed as a toast.
 */
package com.obvifen.wuyu.scan;

import android.view.View;

import com.android.annotation.OnClick;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.RedPacket;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.listener.OnScanVideoPlayListener;

/**
 * Scanning an opened red packet's image (extra "id"): ScanFgt recognises it and plays its video;
 * when the video has played to the end the packet is reported as opened.
 */
public class ScanAty extends BaseAty implements OnScanVideoPlayListener {

    private RedPacket redPacket;
    private String id;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_scan;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        redPacket = new RedPacket();
        // getStringExtra yields null when the extra is absent, and that value is what openSuccess
        // later receives.
        id = getIntent().getStringExtra("id");
        // The fragment takes this activity as its listener through getActivity(), so it must be
        // added by this class for completion to be reported.
        addFragment(ScanFgt.class, null);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Nothing happens when playback is ready, and progress is ignored; only completion matters
     * here.
     */
    @Override
    public void onScanVideoPrepared() {
    }

    @Override
    public void onScanVideoPlay(int cur, int duration) {
    }

    @Override
    public void onScanVideoCompleted() {
        // Runs on every completion, so a video that is scanned again and played to the end again
        // is reported again.
        redPacket.openSuccess(id, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (response.url().contains("openSuccess")) {
            // The message is shown whatever the reply's code, for success and failure alike.
            showToast(body.getMsg());
        }
    }
}
