/*
 * Lists purchasable packages and runs payment for the chosen one. The list comes from
 * BuyPackage.dataPackageList on each swipe refresh. The pay button first sends checkPackageMonth
 * for the selected package, and only a successful reply opens the pay-type dialog. The chosen type
 * then requests an order string from BuyPay, and that reply starts either the Alipay or the WeChat
 * Pay SDK. All replies go through onHttpSucceed, which branches on substrings of the request URL
 * and then clears the refresh indicator.
 */
package com.obvifen.wuyu.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.annotation.OnClick;
import com.android.annotation.ViewInject;
import com.android.app.mode.LoadingMode;
import com.android.app.mode.ToastMode;
import com.android.json.JsonParser;
import com.android.net.HttpResponse;
import com.android.pay.alipay.AliPay;
import com.android.pay.alipay.OnAliPayListener;
import com.android.pay.wechat.OnWeChatPayListener;
import com.android.pay.wechat.WeChatPay;
import com.android.utils.ListUtils;
import com.android.widget.SwipeRequestLayout;
import com.obvifen.wuyu.R;
import com.obvifen.wuyu.adapter.BuyPackageAdapter;
import com.obvifen.wuyu.api.BuyPackage;
import com.obvifen.wuyu.api.BuyPay;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.body.AliPayBody;
import com.obvifen.wuyu.body.Body;
import com.obvifen.wuyu.body.BuyPackageBody;
import com.obvifen.wuyu.utils.WYDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyPackageAty extends BaseAty implements SwipeRequestLayout.OnSwipeRefreshListener, WYDialog.OnPayTypeClickListener {
    @ViewInject(R.id.srl)
    private SwipeRequestLayout srl;
    @ViewInject(R.id.rv_content)
    private RecyclerView rv_content;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    private BuyPackageAdapter adapter;

    private BuyPackage buyPackage;
    private BuyPay buyPay;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Backing list for the adapter; each list reply replaces it as a whole rather than editing it
     * in place.
     */
    private List<BuyPackageBody> list;
    /**
     * Last parsed Alipay order reply; only its order string is read.
     */
    private AliPayBody aliPayBody;

    @Override
    protected int setContentLayoutById() {
        return R.layout.aty_bug_package;
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        tv_title.setText("购买套餐");
        buyPay = new BuyPay();
        buyPackage = new BuyPackage();
        list = new ArrayList<>();
        adapter = new BuyPackageAdapter(this);
        // The adapter starts with an empty list, with ll_empty registered as its empty view.
        adapter.setItems(list);
        adapter.setEmptyView(ll_empty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_content.setLayoutManager(linearLayoutManager);
        rv_content.setAdapter(adapter);
        srl.setOnSwipeRefreshListener(this);
    }

    @OnClick({R.id.iv_back, R.id.btn_pay})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_pay:
                // checkItem returns the selected package or null. The selection is read again in
                // onPayTypeClick rather than kept from here.
                BuyPackageBody checked = adapter.checkItem();
                if (checked == null) {
                    showToast("请选择套餐");
                    return;
                }
                showLoadingDialog(LoadingMode.DIALOG);
                buyPackage.checkPackageMonth(checked.getId(), this);
                break;
        }
    }

    @Override
    public void onHttpRequest() {
        super.onHttpRequest();
        // Only shows the refresh indicator; the list request itself is sent from onSwipeRefresh.
        srl.setRefreshing(true);
    }

    @Override
    public void onSwipeRefresh() {
        buyPackage.dataPackageList(this);
    }

    @Override
    public void onHttpSucceed(HttpResponse response) {
        super.onHttpSucceed(response);
        Body body = JsonParser.parseJSONObject(Body.class, response.body());
        if (body.getCode().equals("0")) {
            if (response.url().contains("dataPackageList")) {
                // The first package is preselected so the user can pay without a tap. An empty
                // reply leaves nothing selected, and btn_pay then toasts instead.
                list = JsonParser.parseJSONArray(BuyPackageBody.class, body.getData());
                if (ListUtils.getSize(list) != 0)
                    list.get(0).setCheck(true);
                adapter.setItems(list);
            }
            if (response.url().contains("checkPackageMonth")) {
                WYDialog.showPayType(this, this);
            }
            if (response.url().contains("getAliPayOrderStr")) {
                // An empty data string is rejected before parsing, and this return skips the
                // setRefreshing(false) at the end of the method.
                if (TextUtils.isEmpty(body.getData())) {
                    showToast("服务器异常");
                    return;
                }
                aliPayBody = JsonParser.parseJSONObject(AliPayBody.class, body.getData());
                AliPay.Builder builder = new AliPay.Builder(this);
                builder.orderInfo(aliPayBody.getAlipayStr());
                builder.listener(new OnAliPayListener() {
                    @Override
                    public void onAliPay(String resultStatus, String memo, String result) {
                        // Alipay's resultStatus is matched as text: "9000" counts as paid, "6001"
                        // as cancelled, and anything else as failed.
                        if (resultStatus.equals("9000")) {
                            showToast(ToastMode.SUCCEED, "支付成功");
                        } else if (resultStatus.equals("6001")) {
                            showToast(ToastMode.FAILURE, "用户取消");
                        } else {
                            showToast(ToastMode.FAILURE, "支付失败");
                        }
                    }
                });
                builder.loading(true);
                builder.build();
            }
            if (response.url().contains("getWechatPayOrderStr")) {
                // WeChat's parameters come as a nested JSON object under paraMapApp in the data
                // map. It is parsed into string pairs whose keys feed the matching builder fields.
                Map<String, String> map = JsonParser.parseJSONObject(body.dataMap().get("paraMapApp"));
                WeChatPay.Builder builder = new WeChatPay.Builder(this);
                builder.appId(map.get("appid"));
                builder.partnerId(map.get("partnerid"));
                builder.prepayId(map.get("prepayid"));
                builder.nonceStr(map.get("noncestr"));
                builder.timeStamp(map.get("timestamp"));
                builder.listener(new OnWeChatPayListener() {
                    @Override
                    public void onWeChatPay(int errCode, String errStr) {
                        // Only errCode values 1, -2 and -1 produce a toast; any other value shows
                        // nothing.
                        if (errCode == 1) {
                            showToast(ToastMode.SUCCEED, "支付成功");
                        }
                        if (errCode == -2) {
                            showToast(ToastMode.FAILURE, "用户取消");
                        }
                        if (errCode == -1) {
                            showToast(ToastMode.FAILURE, "支付失败");
                        }
                    }
                });
                // The package value is a fixed string, while the signature is taken from the
                // server map.
                builder.packageValue("Sign=WXPay");
                builder.sign(map.get("sign"));
                builder.extData(map.get("购买套餐"));
                builder.build().pay();
            }
        } else {
            showToast(body.getMsg());
        }
        // Runs for both success and error codes, so a failed envelope still stops the indicator.
        srl.setRefreshing(false);
    }

    @Override
    public void onHttpFailure(HttpResponse response) {
        super.onHttpFailure(response);
        // Transport failures also stop the refresh indicator.
        srl.setRefreshing(false);
    }

    @Override
    public void onPayTypeClick(int payType) {
        // payType 0 requests a WeChat order with the id and type. 1 requests an Alipay order with
        // the id, price, type and stored userId. Any other value does nothing.
        if (payType==0){
            BuyPackageBody buyPackageBody = adapter.checkItem();
            if (buyPackageBody == null) {
                showToast("请选择套餐");
                return;
            }
            showLoadingDialog(LoadingMode.DIALOG);
            buyPay.getWechatPayOrderStr(buyPackageBody.getId(), buyPackageBody.getType(), this);
        }

        if (payType==1){
            BuyPackageBody buyPackageBody = adapter.checkItem();
            if (buyPackageBody == null) {
                showToast("请选择套餐");
                return;
            }
            showLoadingDialog(LoadingMode.DIALOG);
            // userId is read from the user info map supplied by the base class.
            buyPay.getAliPayOrderStr(buyPackageBody.getId(), buyPackageBody.getPrice(), buyPackageBody.getType(), getUserInfo().get("userId"), this);
        }
    }
}
