/*
 * Backs the "mine" page: the avatar and nickname header, remaining publish count, VIP days, an
 * unread-message badge and a buy-package button. Whenever the base class calls onHttpRequest or
 * onRelive, three requests go out together: VIP expiry, user info and unread count. Clicks open
 * other screens, show the payment-type dialog, or log the user out. Every reply is routed through
 * onHttpSucceed by a substring of its URL. Choosing a payment type requests an order string, and
 * the reply to that request starts the WeChat or Alipay payment. The payment callbacks then hide
 * the buy button and check the result again.
 */
package com.obvifen.wuyu.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.manager.ActivityManager;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliPay;
import com.android.pay.alipay.OnAliPayListener;
import com.android.pay.wechat.OnWeChatPayListener;
import com.android.pay.wechat.WeChatPay;
import com.android.utils.ListUtils;
import com.android.utils.Null;
import com.android.utils.StatusBar;
import com.android.view.ShapeButton;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.api.BuyPay;
import com.obvifen.wuyu.api.Message;
import com.obvifen.wuyu.api.Mine;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.BaseFgt;
import com.obvifen.wuyu.app.WuYuApplication;
import com.obvifen.wuyu.body.AliPayBody;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.FriendApply;
import com.obvifen.wuyu.body.MineBody;
import com.obvifen.wuyu.body.NoticeBody;
import com.obvifen.wuyu.index.WebAty;
import com.obvifen.wuyu.main.LoginAty;
import com.obvifen.wuyu.message.MessageAty;
import com.obvifen.wuyu.utils.ImageLoader;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.List;
import java.util.Map;

public class MineFgt extends BaseFgt implements WYDialog.OnPayTypeClickListener {

    @ViewInject(R.id.iv_head)
    private ImageView iv_head; //头像
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname; // 用户名
    @ViewInject(R.id.tv_count)
    private TextView tv_count; // 剩余发布条数
    @ViewInject(R.id.tv_vip_time)
    private TextView tv_vip_time; // vip时长
    @ViewInject(R.id.tv_msg_count)
    private TextView tv_msg_count; // 未读消息
    @ViewInject(R.id.btn_bug)
    private ShapeButton btn_bug; // 购买套餐
    /**
     * Shared across replies: reviewList sets it, applyList adds to it, and unreadMsgCount
     * overwrites it. The badge therefore shows whichever of these replies wrote last.
     */
    private int count;
    private Mine mine;
    private Message message;
    private BuyPay buyPay;

    @Override
    protected int setContentLayoutById() {
        return R.layout.fgt_mine;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        mine = new Mine();
        message = new Message();
        buyPay = new BuyPay();
        StatusBar.setTranslucent(getActivity(), null);
    }

    @OnClick({R.id.iv_head, R.id.tv_nickname, R.id.tv_integral, R.id.iv_setting, R.id.tv_message, R.id.tv_base_info, R.id.tv_upload, R.id.tv_about_us, R.id.tv_feed_back, R.id.tv_privacy, R.id.tv_logout, R.id.tv_package, R.id.btn_bug})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting:
            case R.id.iv_head:
            case R.id.tv_base_info:
            case R.id.tv_nickname:
                startActivity(BaseInfoAty.class, null);
                break;
            case R.id.tv_upload:
                startActivity(MineUploadAty.class, null);
                break;
            case R.id.tv_integral:
                startActivity(MineIntegralAty.class, null);
                break;
            case R.id.tv_about_us: // 关于我们
                startActivity(AboutUsAty.class, null);
                break;
            case R.id.tv_message: // 消息
                startActivity(MessageAty.class, null);
                break;
            case R.id.tv_feed_back: // 意见反馈
                startActivity(FeedBackAty.class, null);
                break;
            case R.id.tv_privacy:
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议与隐私政策");
                startActivity(WebAty.class, bundle);
                break;
            case R.id.btn_bug: // 购买套餐
                // The cast requires the host activity to be a BaseAty; any other host throws
                // ClassCastException here.
                WYDialog.showPayType((BaseAty) getActivity(), this);
                break;
            case R.id.tv_logout: // 退出
                // Logout clears the login flag, removes the WeChat authorization, closes all
                // activities and opens the login screen, all before the server call. A successful
                // loginOut reply repeats the same local steps.
                setLogin(false);
                UMShareAPI.get(WuYuApplication.app).deleteOauth(getActivity(), SHARE_MEDIA.WEIXIN, null);
                ActivityManager.getInstance().removeAllActivity();
                startActivity(LoginAty.class, null);
                mine.loginOut(this);
                break;
            case R.id.tv_package:  //购买套餐
                startActivity(BuyPackageAty.class, null);
                break;
        }
    }


    @Override
    public void onRelive() {
        super.onRelive();
        // Sends the same three requests as onHttpRequest, so returning to the page refreshes the
        // header, the button and the badge.
        mine.VIPExpire(this);
        mine.findUserInfo(this);
        message.unreadMsgCount(this);
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        mine.VIPExpire(this);
        mine.findUserInfo(this);
        message.unreadMsgCount(this);
    }


    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        // A code of "0" means success; any other code only shows the server's message.
        if (body.getCode().equals("0")) {
            //退出
            if (response.url().contains("loginOut")) {
                setLogin(false);
                ActivityManager.getInstance().removeAllActivity();
                startActivity(LoginAty.class, null);
            }
            if (response.url().contains("VIPExpire")) {
                // A data value of "0" hides the buy button and any other value shows it. The
                // findUserInfo reply below also sets this visibility, so whichever reply arrives
                // last decides it.
                boolean status = body.getData().equals("0");
                btn_bug.setVisibility(status ? View.GONE : View.VISIBLE);
            }
            //获取用户信息
            if (response.url().contains("findUserInfo")) {
                MineBody mineBody = JsonParser.parseJSONObject(MineBody.class, body.getItems());
                if (!TextUtils.isEmpty(mineBody.getHeadImg())) {
                    ImageLoader.showCircle(com.obvifen.wuyu.app.FileBaseUrl.joint(mineBody.getHeadImg()), iv_head, R.mipmap.ic_friends_head);
                }
                // Strips literal "&nbsp;" entities from the nickname; a null nickname becomes
                // whatever Null.value returns for it.
                tv_nickname.setText(Null.value(mineBody.getNickname()).replace("&nbsp;", ""));
                tv_vip_time.setText("会员时长：" + mineBody.getVipleftDays() + "天");

                tv_count.setText("剩余发布：" + com.android.utils.Number.formatInt(mineBody.getWorkLimitLeft()) + "条");
                // The VIP days string is parsed with formatInt; a result of 0 shows the buy
                // button, and any other result, for example 30, hides it.
                if (com.android.utils.Number.formatInt(mineBody.getVipleftDays()) == 0) {
                    btn_bug.setVisibility(View.VISIBLE);
                } else {
                    btn_bug.setVisibility(View.GONE);
                }
            }
            //未读消息数
            if (response.url().contains("unreadMsgCount")) {
                count = com.android.utils.Number.formatInt(body.getData());
                tv_msg_count.setText(String.valueOf(count));
                // The badge is hidden at zero; for example, a data value of "3" shows "3".
                tv_msg_count.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
            if (response.url().contains("reviewList")) {
                List list = JsonParser.parseJSONArray(NoticeBody.class, body.getItems());
                // Stores the review count first and then requests applyList, whose reply adds its
                // own count. The badge therefore shows the sum of both lists only after the second
                // reply arrives.
                count = ListUtils.getSize(list);
                message.applyList(this);
            }
            if (response.url().contains("applyList")) {
                List list = JsonParser.parseJSONArray(FriendApply.class, body.getItems());
                count = count + ListUtils.getSize(list);
                tv_msg_count.setText(String.valueOf(count));
                tv_msg_count.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
            if (response.url().contains("getWechatPayOrderStr")) {
                // The nested "paraMapApp" object holds the signed WeChat order fields, and each
                // one is copied into the builder under its own key.
                Map<String, String> map = JsonParser.parseJSONObject(body.dataMap().get("paraMapApp"));
                WeChatPay.Builder builder = new WeChatPay.Builder(getContext());
                builder.appId(map.get("appid"));
                builder.partnerId(map.get("partnerid"));
                builder.prepayId(map.get("prepayid"));
                builder.nonceStr(map.get("noncestr"));
                builder.timeStamp(map.get("timestamp"));
                builder.listener(new OnWeChatPayListener() {
                    @Override
                    public void onWeChatPay(int status, String message) {
                        // Status 1 means paid, so the button is hidden and VIP expiry is requested
                        // again; -2 means the user cancelled and -1 means the payment failed.
                        // Other status values show nothing.
                        if (status == 1) {
                            btn_bug.setVisibility(View.GONE);
                            showToast(ToastMode.SUCCEED, "支付成功");
                            mine.VIPExpire(MineFgt.this);
                        }
                        if (status == -2) {
                            showToast(ToastMode.FAILURE, "用户取消");
                        }
                        if (status == -1) {
                            showToast(ToastMode.FAILURE, "支付失败");
                        }
                    }
                });
                // The fixed package value that the WeChat Pay SDK expects for app payments.
                builder.packageValue("Sign=WXPay");
                builder.sign(map.get("sign"));
                builder.extData(map.get("购买套餐"));
                builder.build().pay();
            }
            if (response.url().contains("getAliPayOrderStr")) {
                final AliPayBody aliPayBody = JsonParser.parseJSONObject(AliPayBody.class, body.getData());
                AliPay.Builder builder = new AliPay.Builder(getActivity());
                builder.orderInfo(aliPayBody.getAlipayStr());
                builder.listener(new OnAliPayListener() {
                    @Override
                    public void onAliPay(String status, String message, String memo) {
                        // Alipay reports "9000" for success and "6001" for a user cancel. On
                        // success, the order id and serial number are sent to checkAlipay, and
                        // every other status shows a failure toast.
                        if (status.equals("9000")) {
                            showToast(ToastMode.SUCCEED, "支付成功");
                            btn_bug.setVisibility(View.GONE);
                            buyPay.checkAlipay(aliPayBody.getId(), aliPayBody.getSerialNo(), MineFgt.this);
                        } else if (status.equals("6001")) {
                            showToast(ToastMode.FAILURE, "用户取消");
                        } else {
                            showToast(ToastMode.FAILURE, "支付失败");
                        }
                    }
                });
                builder.loading(true);
                builder.build();
            }
            if (response.url().contains("checkAlipay")) {

            }
        } else {
            showToast(body.getMsg());
        }
    }

    @Override
    public void onPayTypeClick(int paytype) {

        // Paytype 0 requests a WeChat order and 1 requests an Alipay order; any other value sends
        // nothing. Each of the two shows the loading dialog before its request.
        if (paytype == 0) {
            showLoadingDialog(LoadingMode.DIALOG);
            buyPay.getWechatPayOrderStr("", "2", this);
        }
        if (paytype == 1) {
            showLoadingDialog(LoadingMode.DIALOG);
            buyPay.getAliPayOrderStr("", "", "2", getUserInfo().get("userId"), this);
        }
    }
}
