package com.obvifen.wuyu.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Third-party sign-in and sharing through UMeng.
 */
public class UMengHelper {

    /**
     * Authorises with the platform and hands its user info (openid, name, iconurl) to listener.
     */
    public static void login(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, listener);
    }

    /**
     * Shares a link to a video as a web card.
     */
    public static void shareVideo(Activity activity, SHARE_MEDIA media, String title, String description,
                                  String thumbUrl, String targetUrl, UMShareListener listener) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(activity, thumbUrl));
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener).share();
    }
}
