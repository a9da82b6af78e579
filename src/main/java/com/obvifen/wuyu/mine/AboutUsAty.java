/*
 * Shows the service's contact details. When the base class calls onHttpRequest, a loading dialog
 * opens and Mine.aboutUs is sent with this screen as the callback. onHttpSucceed then unwraps the
 * Body envelope and fills the QQ, WeChat, phone and email views.
 */
package com.obvifen.wuyu.mine;

import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.AboutUsBody;
import com.obvifen.wuyu.body.Body;

public class AboutUsAty extends BaseAty {

    @ViewInject(R.id.tv_qq)
    private TextView tv_qq;//QQ
    @ViewInject(R.id.tv_wx)
    private TextView tv_wx;//微信
    @ViewInject(R.id.tv_tel)
    private TextView tv_tel;//电话
    @ViewInject(R.id.tv_email)
    private TextView tv_email;//邮箱
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private Mine mine;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_about_us;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("关于我们");
        mine=new Mine();
    }

    @OnClick({R.id.iv_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        showLoadingDialog(LoadingMode.DIALOG);
        mine.aboutUs(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        // The reply is parsed twice: first into the generic envelope, then its data string into
        // the page-specific type.
        Body body= JsonParser.parseJSONObject(Body.class,response.body());
        // A code of "0" means success, and only then is data parsed as AboutUsBody. Otherwise the
        // server's msg is toasted and the views keep their layout text.
        if (body.getCode().equals("0")){
            AboutUsBody aboutUsBody=JsonParser.parseJSONObject(AboutUsBody.class,body.getData());
            tv_qq.setText(aboutUsBody.getQqnumber());
            tv_wx.setText(aboutUsBody.getWxnumber());
            tv_tel.setText(aboutUsBody.getServicePhone());
            tv_email.setText(aboutUsBody.getEmail());
        }else {
            showToast(body.getMsg());
        }
    }
}
