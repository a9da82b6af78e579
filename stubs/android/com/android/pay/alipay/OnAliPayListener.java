/*
 * Stand-in for the in-house library's Alipay payment (billing, which can't be had here):
 * the answer to a payment.
 */
package com.android.pay.alipay;

public interface OnAliPayListener {

    void onAliPay(String resultStatus, String memo, String result);
}
