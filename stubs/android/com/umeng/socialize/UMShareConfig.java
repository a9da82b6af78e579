/*
 * Stand-in for the UMeng share SDK (a sign-in and share service, which can't be had here):
 * the share settings; it keeps what it is told.
 */
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }
}
