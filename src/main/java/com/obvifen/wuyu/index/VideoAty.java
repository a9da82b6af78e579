/*
 * Screen titled for video that places a VideoFgt into fl_content, with a back button that finishes
 * it. PublishAty opens it for a result, passing videoMinSize and videoMaxSize as extras.
 */
package com.obvifen.wuyu.index;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.BaseAty;

public class VideoAty extends BaseAty {

    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.fl_content)
    private FrameLayout fl_content;

    @ViewInject(R.id.ll_navigation)
    private LinearLayout ll_navigation;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_video;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("视频");
        // The fragment is added with null arguments, so this class itself forwards none of its
        // extras.
        addFragment(VideoFgt.class, null);
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}
