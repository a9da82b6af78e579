/*
 * Stand-in for the in-house library's Alipay payment (billing, which can't be had here):
 * no payment can be made, so every payment answers failure ("4000", "支付失败") on the main thread.
 */
package com.android.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPay {

    private final Builder builder;

    private AliPay(Builder builder) {
        this.builder = builder;
    }

    private void pay() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                builder.listener.onAliPay("4000", "支付失败", "");
            }
        });
    }

    public static class Builder {

        private final Activity activity;
        private String orderInfo;
        private OnAliPayListener listener;
        private boolean loading;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder orderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder listener(OnAliPayListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder loading(boolean loading) {
            this.loading = loading;
            return this;
        }

        public AliPay build() {
            AliPay aliPay = new AliPay(this);
            aliPay.pay();
            return aliPay;
        }
    }
}
