/*
 * Hosts two list fragments, friends and followed, in one container and switches between them with
 * a radio group. Both are created once in onPrepare with types 0 and 1, and the friends one is
 * added first. Each check change adds the chosen fragment and slides the underline to x 0 for
 * friends, or by the friends button's width for followed.
 */
package com.obvifen.wuyu.friend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.StatusBar;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.utils.AnimationUtils;

public class FriendFgt extends BaseFgt implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.v_line)
    private View v_line;
    @ViewInject(R.id.rb_friends)
    private RadioButton rb_friends;
    @ViewInject(R.id.fl_line)
    private FrameLayout fl_line;
    @ViewInject(R.id.rg_menu)
    private RadioGroup rg_menu;

    private FriendContentFgt focusFriendFgt;
    private FriendContentFgt goodFriendFgt;


    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_friend;
    }

    @Override
    protected int setFragmentContainerViewById() {
        return R.id.fl_content;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        // Passes v_line to StatusBar.setTranslucent for the translucent status bar.
        StatusBar.setTranslucent(getActivity(),v_line);

        goodFriendFgt=new FriendContentFgt();
        focusFriendFgt=new FriendContentFgt();
        goodFriendFgt.setType(0);
        focusFriendFgt.setType(1);

        addFragment(goodFriendFgt);
        rg_menu.setOnCheckedChangeListener(this);
    }
    @OnClick({R.id.iv_menu})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.iv_menu:
                startActivity(AddFriendAty.class,null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int translateX=0;
        switch (checkedId){
            case R.id.rb_friends:
                addFragment(goodFriendFgt);
                break;
            case R.id.rb_focus:
                // Example: if the friends button is 180px wide, the line moves 180px, under the
                // second button.
                translateX=rb_friends.getWidth();
                addFragment(focusFriendFgt);
                break;
        }
        AnimationUtils.startTranslate(fl_line,translateX);
    }
}
