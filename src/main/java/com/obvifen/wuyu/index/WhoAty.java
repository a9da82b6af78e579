/*
 * Lets the user choose who can see a post, sharing the answer through FRIEND_IDS in DataStorage,
 * which PublishAty reads back in onRelive. The two radio buttons are kept mutually exclusive by
 * hand in the click handler.
 */
package com.obvifen.wuyu.index;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.utils.DataStorage;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Constants;

public class WhoAty extends BaseAty {

    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;

    @ViewInject(R.id.rb_part)
    private RadioButton rb_part;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_who;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("谁可以看");
    }

    @OnClick({R.id.iv_back, R.id.rb_all, R.id.rb_part})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rb_all:
                rb_all.setChecked(true);
                rb_part.setChecked(false);
                // Storing "[]" is what PublishAty reads as visible to all, setting open to "Y".
                DataStorage.with(this).put(Constants.FRIEND_IDS, "[]");
                break;
            case R.id.rb_part:
                rb_part.setChecked(true);
                rb_all.setChecked(false);
                // This screen stores nothing for the partial choice; any friend ids must come from
                // FriendSelectAty.
                startActivity(FriendSelectAty.class, null);
                break;
        }
    }

}
