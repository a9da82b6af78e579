/*
 * Stand-in for the UMeng share SDK (a sign-in and share service, which can't be had here):
 * the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    QQ
}
