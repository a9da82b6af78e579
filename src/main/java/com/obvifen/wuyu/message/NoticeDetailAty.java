/*
 * Shows one review notice's title, body text and update time. onPrepare reads the notice id from
 * the "msgId" intent extra, and onHttpRequest passes it to reviewDetail. id must therefore be set
 * before onHttpRequest runs.
 */
package com.obvifen.wuyu.message;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.NoticeDetailBody;

public class NoticeDetailAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_notice_title)
    private TextView tv_notice_title;

    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    private String id;
    private Message message;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_nofice_detail;
    }

    @Override
    protected int setNavigationBarViewById() {
        return R.id.ll_navigation;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("审核通知");
        // The body text is blanked, so nothing shows there until the reply fills it.
        tv_content.setText("");

        message = new Message();

        // Null if the intent has no "msgId" extra; the value is passed to reviewDetail unchanged.
        id = getIntent().getStringExtra("msgId");
    }

    @OnClick(R.id.iv_back)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        message.reviewDetail(id, this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {

            // Here items holds a single object rather than an array, so it is parsed with
            // parseJSONObject.
            NoticeDetailBody noticeDetailBody = JsonParser.parseJSONObject(NoticeDetailBody.class, body.getItems());

            tv_notice_title.setText(noticeDetailBody.getTitle());
            tv_content.setText(noticeDetailBody.getBody());
            // The time is shown exactly as the server sends it, with no formatting.
            tv_time.setText(noticeDetailBody.getUpdateTime());
        } else {
            // On an error code only the toast appears; the title, content and time keep their
            // earlier text.
            showToast(body.getMsg());
        }
    }
}
