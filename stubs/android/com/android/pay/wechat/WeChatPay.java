/*
 * Stand-in for the in-house library's WeChat payment (billing, which can't be had here):
 * no payment can be made, so pay() answers failure (-1, "支付失败") on the main thread.
 */
package com.android.pay.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The context and the order fields set on Builder are stored but never read in this stub, whereas
 * a real WeChat payment sends them to WeChat; pay() posts -1 whatever they hold, and build() alone
 * starts nothing.
 */
public class WeChatPay {

    private final Builder builder;

    private WeChatPay(Builder builder) {
        this.builder = builder;
    }

    public void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.listener.onWeChatPay(-1, "支付失败");
            }
        });
    }

    public static class Builder {

        private final Context context;
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;
        private String extData;
        private OnWeChatPayListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder partnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public Builder prepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public Builder nonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public Builder timeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder packageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public Builder sign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder extData(String extData) {
            this.extData = extData;
            return this;
        }

        public Builder listener(OnWeChatPayListener listener) {
            this.listener = listener;
            return this;
        }

        public WeChatPay build() {
            return new WeChatPay(this);
        }
    }
}
