/*
 * Stand-in for the in-house library's Alipay sign-in (a sign-in service, which can't be had
 * here): the signed-in account.
 */
package com.android.pay.alipay;

public class AliUser {

    private final String userId;

    AliUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
