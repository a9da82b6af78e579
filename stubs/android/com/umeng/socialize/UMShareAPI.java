/*
 * Stand-in for the UMeng share SDK (a sign-in and share service, which can't be had here):
 * WeChat authorisation answers with the account in the system property "wuyu.wechat"
 * ("openid,name"), and cancels while it is unset; every other platform cancels.
 * Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static UMShareAPI api;

    private UMShareConfig config;

    public static UMShareAPI get(Context context) {
        if (api == null) {
            api = new UMShareAPI();
        }
        return api;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String account = System.getProperty("wuyu.wechat");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform != SHARE_MEDIA.WEIXIN || account == null) {
                    listener.onCancel(platform, 0);
                    return;
                }
                String[] parts = account.split(",", 2);
                Map<String, String> data = new HashMap<String, String>();
                data.put("openid", parts[0]);
                data.put("name", parts.length > 1 ? parts[1] : "");
                data.put("iconurl", "");
                listener.onComplete(platform, 0, data);
            }
        });
    }

    /**
     * No authorisation is kept, so there is nothing to delete.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }

    /**
     * No other app is opened, so no result comes back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
