/*
 * Message hub screen with two entries, friend requests and review notices, each with a badge that
 * shows a count. It sends applyList and reviewList together and updates whichever badge matches
 * the reply's URL, so the replies may arrive in either order. Both requests are sent again from
 * onRelive, so the counts are refreshed each time the base class calls it, not only on the first
 * load.
 */
package com.obvifen.wuyu.message;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.ListUtils;
import com.android.utils.StatusBar;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendApply;
import com.obvifen.wuyu.body.NoticeBody;

import java.util.List;

public class MessageAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.v_line)
    private View v_line;

    @ViewInject(R.id.tv_apply_dot)
    private TextView tv_apply_dot;

    @ViewInject(R.id.tv_notice_dot)
    private TextView tv_notice_dot;

    private Message message;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_message;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        tv_title.setText("消息通知");
        StatusBar.setTranslucent(this, v_line);

        message = new Message();

        // Both badges start hidden and stay hidden until a successful reply sets a nonzero count.
        tv_apply_dot.setVisibility(View.GONE);
        tv_notice_dot.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_back, R.id.ll_audit_apply, R.id.ll_audit_notice})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_audit_apply:
                // Neither sub-screen is passed any extras.
                startActivity(FriendApplyAty.class, null);
                break;
            case R.id.ll_audit_notice:
                startActivity(NoticeAty.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelive() {
        super.onRelive();
        message.applyList(this);
        message.reviewList(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        message.applyList(this);
        message.reviewList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());

        if (body.getCode().equals("0")) {

            if (response.url().contains("applyList")) {
                List<FriendApply> list = JsonParser.parseJSONArray(FriendApply.class, body.getItems());
                // The friend-request badge counts the items returned: 4 requests give the text "4"
                // and make the badge visible, while 0 hides it.
                int count = ListUtils.getSize(list);
                tv_apply_dot.setText(String.valueOf(count));
                tv_apply_dot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }

            if (response.url().contains("reviewList")) {
                JsonParser.parseJSONArray(NoticeBody.class, body.getItems());
                // The notice badge uses the separate count field of the response body, not the
                // length of the items array, turned into an int by Number.formatInt.
                int count = com.android.utils.Number.formatInt(body.getCount());
                tv_notice_dot.setText(String.valueOf(count));
                tv_notice_dot.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }

        } else {
            // On an error code the server message is toasted and both badges keep their current
            // state.
            showToast(body.getMsg());
        }
    }
}
