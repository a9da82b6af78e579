/*
 * Hosts two feed tabs in a ViewPager, each an IndexContentFgt told its tab index through the
 * "position" argument, and keeps a radio-button menu and a sliding underline in step with the
 * pager. Picking a radio button sets the pager page and slides the underline; swiping the pager
 * clicks the matching button, which then runs the same path. The publish button sends users who
 * are not logged in to the login screen instead of the publish screen.
 */
package com.obvifen.wuyu.index;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.FragmentAdapter;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.main.LoginAty;
import com.obvifen.wuyu.utils.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @ViewInject(R.id.v_line)
    private View v_line;
    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;
    @ViewInject(R.id.rb_hot)
    private RadioButton rb_hot;
    @ViewInject(R.id.rb_local)
    private RadioButton rb_local;
    @ViewInject(R.id.vp_content)
    private ViewPager vp_content;
    @ViewInject(R.id.fl_line)
    private FrameLayout fl_line;
    @ViewInject(R.id.fl_navigation)
    private FrameLayout fl_navigation;
    @ViewInject(R.id.iv_publish)
    private ImageView iv_publish;
    private List<BaseFgt> list;
    private FragmentAdapter adapter;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        StatusBar.setTranslucent(getActivity(), v_line);
        list = new ArrayList<>();
        // Builds exactly two pages, index 0 and 1, in the same order as the radio buttons;
        // onPageSelected relies on this order by using the page index as the child index of
        // rg_menu.
        for (int i = 0; i < 2; i++) {
            IndexContentFgt indexContentFgt = new IndexContentFgt();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            indexContentFgt.setArguments(bundle);
            list.add(indexContentFgt);
        }
        adapter = new FragmentAdapter(getChildFragmentManager(), list);
        vp_content.setAdapter(adapter);
        rg_menu.setOnCheckedChangeListener(this);
        vp_content.addOnPageChangeListener(this);
    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_index;
    }

    @OnClick({2131231172, R.id.iv_publish})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish:
                if (!isLogin()) {
                    startActivity(LoginAty.class, null);
                    return;
                }
                startActivity(PublishAty.class, null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The underline rests at 0 for the hot tab and shifts by the hot button's width for the
        // local tab, e.g. a 180 px button moves it 180 px.
        int translateX = 0;
        switch (checkedId) {
            case R.id.rb_hot:
                vp_content.setCurrentItem(0);
                break;
            case R.id.rb_local:
                vp_content.setCurrentItem(1);
                translateX = rb_hot.getWidth();
                break;
        }
        AnimationUtils.startTranslate(fl_line, translateX);
    }


    @Override
    public void onPageSelected(int position) {
        // performClick checks the button, so onCheckedChanged moves the underline and sets the
        // page that is already current.
        rg_menu.getChildAt(position).performClick();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
