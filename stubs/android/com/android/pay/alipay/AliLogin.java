/*
 * Stand-in for the in-house library's Alipay sign-in (a sign-in service, which can't be had
 * here): answers 9000 with the user id in the system property "wuyu.alipay", and while it is
 * unset cancels (6001, with a user without id). Answers come on the main thread.
 */
package com.android.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliLogin {

    private final Builder builder;

    private AliLogin(Builder builder) {
        this.builder = builder;
    }

    private void login() {
        final String userId = System.getProperty("wuyu.alipay");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null) {
                    builder.listener.onAliLogin(6001, "用户取消", new AliUser(""));
                } else {
                    builder.listener.onAliLogin(9000, "", new AliUser(userId));
                }
            }
        });
    }

    public static class Builder {

        private final Activity activity;
        private String authInfo;
        private OnAliLoginListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder authInfo(String authInfo) {
            this.authInfo = authInfo;
            return this;
        }

        public Builder listener(OnAliLoginListener listener) {
            this.listener = listener;
            return this;
        }

        public AliLogin build() {
            AliLogin aliLogin = new AliLogin(this);
            aliLogin.login();
            return aliLogin;
        }
    }
}
