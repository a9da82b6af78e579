/*
 * Shows a titled web page from the url or data extras. For three known titles it also fetches text
 * from the server and loads that into the same WebView. onPrepare loads the extras, onHttpRequest
 * picks a request by title, and onHttpSucceed passes the returned value through showWeb as data.
 */
package com.obvifen.wuyu.index;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.utils.WebLoader;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.Body;

public class WebAty extends BaseAty {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.web_content)
    private WebView web_content;

    private String title;

    private User user;

    private Mine mine;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_web;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String data = getIntent().getStringExtra("data");

        tv_title.setText(title);

        showWeb(url, data);

        user = new User();
    }

    @OnClick({R.id.iv_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Titles are compared exactly. Any other title sends no request, and the page shows only
        // what the extras gave.
        if (title.equals("用户协议与隐私政策")) {
            showLoadingDialog(LoadingMode.DIALOG);
            user.getAgreement(this);
        }
        if (title.equals("隐私协议")) {
            showLoadingDialog(LoadingMode.DIALOG);
            user.getPrivacy(this);
        }
        if (title.equals("积分兑换规则")) {
            // Mine is created only for the rule page, so it stays null for other titles.
            mine = new Mine();
            showLoadingDialog(LoadingMode.DIALOG);
            mine.getWithdrawRule(this);
        }
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("getAgreement")) {
                // Each successful reply loads dataMap's value as page data with an empty url, into
                // the same WebView the extras used.
                showWeb("", body.dataMap().get("value"));
            }
            if (response.url().contains("getPrivacy")) {
                showWeb("", body.dataMap().get("value"));
            }
            if (response.url().contains("getWithdrawRule")) {
                showWeb("", body.dataMap().get("value"));
            }
        } else {
            showToast(body.getMsg());
        }
    }

    private void showWeb(String url, String data) {
        // Nothing is loaded when both are empty. When both are given, both go to the builder, and
        // WebLoader decides how they combine.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(data)) {
            return;
        }
        WebLoader.Builder builder = new WebLoader.Builder(web_content);
        if (!TextUtils.isEmpty(url)) {
            builder.url(url);
        }
        if (!TextUtils.isEmpty(data)) {
            builder.data(data);
        }
        builder.build();
    }

}
