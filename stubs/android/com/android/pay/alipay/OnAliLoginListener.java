/*
 * Stand-in for the in-house library's Alipay sign-in (a sign-in service, which can't be had
 * here): the answer to a sign-in.
 */
package com.android.pay.alipay;

public interface OnAliLoginListener {

    void onAliLogin(int resultStatus, String result, AliUser aliUser);
}
