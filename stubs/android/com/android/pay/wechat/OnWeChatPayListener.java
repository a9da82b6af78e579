/*
 * Stand-in for the in-house library's WeChat payment (billing, which can't be had here):
 * the answer to a payment (1 paid, -2 cancelled, -1 failed).
 */
package com.android.pay.wechat;

public interface OnWeChatPayListener {

    void onWeChatPay(int code, String message);
}
