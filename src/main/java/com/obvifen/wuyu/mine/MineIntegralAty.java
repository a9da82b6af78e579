/*
 * Shows the user's points balance with a paged history of points records, and lets the user
 * withdraw to a bound WeChat or Alipay account. Swipe refresh and swipe load ask the Mine API for
 * one page of records. onHttpSucceed routes every reply by a substring of its URL, filling the
 * balance and list or showing the server message. When a transfer reply carries code -10 or -11,
 * bindAccount offers to bind an account. For WeChat it goes through UMeng login; for Alipay the
 * server supplies an auth string. Both paths end in a bind request whose reply is shown as a
 * toast.
 */
package com.obvifen.wuyu.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.dialog.AlertDialog;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliLogin;
import com.android.pay.alipay.AliUser;
import com.android.pay.alipay.OnAliLoginListener;
import com.android.view.ShapeButton;
import com.android.widget.SwipeRequestLayout;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.IntegralAdapter;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.api.User;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.MineIntegralBody;
import com.obvifen.wuyu.index.WebAty;
import com.obvifen.wuyu.listener.OnWithdrawalListener;
import com.obvifen.wuyu.main.BindPhoneAty;
import com.obvifen.wuyu.main.MainAty;
import com.obvifen.wuyu.utils.UMengHelper;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineIntegralAty extends BaseAty implements OnWithdrawalListener, SwipeRequestLayout.OnSwipeRefreshListener, SwipeRequestLayout.OnSwipeLoadListener {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.nsv)
    private NestedScrollView nsv;
    @ViewInject(R.id.tv_tag)
    private TextView tv_tag;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    @ViewInject(R.id.btn_withdraw)
    private ShapeButton btn_withdraw;
    @ViewInject(R.id.tv_rule)
    private TextView tv_rule;
    @ViewInject(R.id.tv_rank)
    private ShapeButton tv_rank;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    private Mine mine;
    private User user;
    /**
     * Page last asked for: refresh resets it to 1, each load raises it by one, and onHttpSucceed
     * uses page 1 to decide between replacing and appending the records.
     */
    private int page = 1;
    /**
     * Page size sent with every myPoints request.
     */
    private int limit = 10;
    /**
     * Rows shown by the adapter. A page-1 reply replaces it with a new list object, and later
     * pages grow it in place.
     */
    private List<MineIntegralBody> list;
    private IntegralAdapter adapter;
    /**
     * Set by the WeChat login callback in bindAccount and passed on to BindPhoneAty by the WxLogin
     * branch, which sends an empty string while it is still null.
     */
    private String openid;

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("我的积分");
        mine = new Mine();
        user = new User();
        list = new ArrayList<>();
        adapter = new IntegralAdapter(this);
        adapter.setItems(list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_content.setLayoutManager(manager);
        rv_content.setAdapter(adapter);
        nsv.setSmoothScrollingEnabled(true);
        srl.setOnSwipeRefreshListener(this);
        srl.setOnSwipeLoadListener(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_rule, R.id.btn_withdraw, R.id.tv_rank})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_rule:
                // Only a title is passed to WebAty; this screen supplies no address.
                Bundle bundle = new Bundle();
                bundle.putString("title", "积分兑换规则");
                startActivity(WebAty.class, bundle);
                break;
            case R.id.btn_withdraw:
                //提现
                WYDialog.showWithdrawal(this, tv_count.getText().toString(), this);
                break;
            case R.id.tv_rank:
                //积分排行榜
                startActivity(IntegralRankAty.class, null);
                break;
        }
    }

    /**
     * 钱包提现
     *
     * @param money
     * @param bindAccountType 0:绑定的微信帐号,1:绑定的支付宝帐号
     */
    @Override
    public void onWithdrawal(String money, int bindAccountType) {
        // Any bindAccountType other than 0 or 1 sends nothing. The transfer reply returns to
        // onHttpSucceed, where a failing code may lead to bindAccount.
        if (bindAccountType == 0) {
            //转账至微信
            showLoadingDialog(LoadingMode.DIALOG);
            mine.transfersWechat(money, this);
        }
        if (bindAccountType == 1) {
            //转账至支付宝
            mine.transfersAlipay(money, this);
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Every request turns the refresh indicator on, and both result callbacks turn it and the
        // load indicator off at their end, whatever URL the reply came from.
        srl.setRefreshing(true);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // A code of "0" means success. Each branch below is an independent substring test on the
        // reply URL, so a URL containing two of the keys would run both branches.
        if (body.getCode().equals("0")) {
            if (response.url().contains("myPoints")) {
                Map<String, String> map = JsonParser.parseJSONObject(body.getData());
                // The balance comes from pointsLeft in data, and the records come from
                // pointsList.records, a nested JSON object parsed in a second step.
                tv_count.setText(com.android.utils.Number.formatIntStr(map.get("pointsLeft")));
                Map<String, String> pointsListMap = JsonParser.parseJSONObject(map.get("pointsList"));
                // Example: a refresh sets page 1, so its ten records replace the list; the next
                // load asks for page 2 and appends its ten, giving twenty rows. setItems runs each
                // time because page 1 swaps in a new list object.
                if (page == 1) {
                    list = JsonParser.parseJSONArray(MineIntegralBody.class, pointsListMap.get("records"));
                } else {
                    list.addAll(JsonParser.parseJSONArray(MineIntegralBody.class, pointsListMap.get("records")));
                }
                adapter.setItems(list);
            }
            if (response.url().contains("transfersWechat")) {
                showToast(body.getMsg());
            }
            if (response.url().contains("transfersAlipay")) {
                showToast(body.getMsg());
            }
            if (response.url().contains("WxLogin")) {
                // This reply is read from items rather than data, giving isAdd, token and userId.
                Map<String, String> map = JsonParser.parseJSONObject(body.getItems());
                String isAdd = map.get("isAdd");
                String token = map.get("token");
                String userId = map.get("userId");
                // The token is stored before either branch below, so the phone-binding screen and
                // the main screen both start with it.
                Token.set(token);
                // An isAdd of "true" opens phone binding with the user id and openid. Any other
                // value marks the user logged in and restarts MainAty, dropping its current
                // instance from ActivityManager first.
                if (isAdd.equals("true")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putString("openid", openid != null ? openid : "");
                    bundle.putString("identifyType", "1");//1:微信 2:支付宝
                    startActivity(BindPhoneAty.class, bundle);
                } else {
                    setLogin(true);
                    ActivityManager.getInstance().removeActivity(MainAty.class);
                    startActivity(MainAty.class, null);
                }
            }
            if (response.url().contains("alipayAuthInfo")) {
                // The server's authInfo string is handed to AliLogin. Its callback always
                // dismisses the loading dialog, but only status 9000 goes on to ask the User API
                // to bind the Alipay user id with type "2".
                AliLogin.Builder builder = new AliLogin.Builder(this);
                builder.authInfo(body.dataMap().get("authInfo"));
                builder.listener(new OnAliLoginListener() {
                    @Override
                    public void onAliLogin(int resultStatus, String resultMemo, AliUser aliUser) {
                        dismissLoadingDialog();
                        if (resultStatus == 9000) {
                            //登录成功
                            MineIntegralAty.this.aliUser = aliUser;
                            Log.i("RRL", "-[支付宝登录成功]->" + JsonParser.parseObject(aliUser));
                            user.bindWechatOrAlipay("2", aliUser.getUserId(), MineIntegralAty.this);
                        }
                    }
                });
                builder.build();
            }
            // Both the WeChat and the Alipay bind requests end here, and the user only sees the
            // server message.
            if (response.url().contains("bindWechatOrAlipay")) {
                //绑定成功
                showToast(body.getMsg());
            }
        } else {
            // On any non-zero code the server message is shown. Only the two transfer URLs also
            // pass the code to bindAccount, which ignores codes other than -10 and -11.
            showToast(body.getMsg());
            if (response.url().contains("transfersWechat")) {
                bindAccount(body.getCode());
            }
            if (response.url().contains("transfersAlipay")) {
                bindAccount(body.getCode());
            }
        }
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // A failed next page is asked for again by the next load.
        if (response.url().contains("myPoints") && page > 1) page--;
        srl.setRefreshing(false);
        srl.setLoading(false);
    }

    @Override
    public void onSwipeRefresh() {
        // Refresh always starts again from the first page, so its reply replaces the list rather
        // than appending to it.
        page = 1;
        mine.myPoints(String.valueOf(limit), String.valueOf(page), this);
    }

    @Override
    public void onSwipeLoad() {
        // Raised before the request, so page already holds the page in flight when its reply
        // reaches onHttpSucceed.
        page++;
        mine.myPoints(String.valueOf(limit), String.valueOf(page), this);
    }

    private AliUser aliUser;

    /**
     * 提示绑定提现账户
     */
    private void bindAccount(final String code) {
        // Only -10 and -11 show the prompt; any other code returns without action. The message
        // names WeChat for -10 and Alipay for -11, and confirming starts the matching binding
        // path.
        if (code.equals("-10") || code.equals("-11")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.msg("是否跳转至绑定" + (code.equals("-10") ? "微信" : "支付宝") + "?");
            builder.confirm("确认");
            builder.translucent(true);
            builder.cancel("取消");
            builder.listener(new AlertDialog.OnAlertDialogListener() {
                @Override
                public void onAlertDialogCancel(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onAlertDialogConfirm(Dialog dialog) {
                    dialog.dismiss();
                    if (code.equals("-10")) {
                        //微信
                        UMShareConfig config = new UMShareConfig();
                        config.isNeedAuthOnGetUserInfo(true);
                        //获取用户信息
                        UMShareAPI.get(MineIntegralAty.this).setShareConfig(config);
                        UMengHelper.login(MineIntegralAty.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                                // The loading dialog shown here is dismissed by each of the three
                                // ending callbacks below.
                                showLoadingDialog(LoadingMode.DIALOG);
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                Log.i("RRL", "-[onComplete]->" + data.keySet());
                                dismissLoadingDialog();
                                // The openid is kept for the WxLogin branch and also sent with
                                // type "1" to bind the WeChat account; onHttpSucceed shows the
                                // reply to this bind request.
                                openid = data.get("openid");
                                mine.bindWechatOrAlipay(data.get("openid"), "1", MineIntegralAty.this);
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                                dismissLoadingDialog();
                                showToast(t.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int action) {
                                dismissLoadingDialog();
                                showToast("用户取消登录");
                            }
                        });
                    }
                    if (code.equals("-11")) {
                        //支付宝
                        user.alipayAuthInfo(MineIntegralAty.this);
                    }
                }
            });
            builder.build();
        }

    }

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_mine_integral;
    }
}
