/*
 * Callback that reports a withdrawal as an amount string and an integer type code.
 */
package com.obvifen.wuyu.listener;

public interface OnWithdrawalListener {

    void onWithdrawal(String money, int type);
}
