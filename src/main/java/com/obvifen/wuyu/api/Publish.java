/*
 * Publishing calls: uploadTargetsWithLoading sends an image through Uploader, isLimited posts a
 * video's duration and size, and insert records a publish with location, audience, target, media
 * and description. The upload uses UploadParams and an OnUploadListener, while the other two use
 * the OkHttp form post with an OnHttpListener.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.utils.OnUploadListener;
import com.obvifen.wuyu.utils.UploadParams;
import com.obvifen.wuyu.utils.Uploader;

public class Publish {
    /**
     * Sets url, params, listener and mediaType(0) on an Uploader.Builder and calls build(). The
     * method returns nothing, so any result reaches the caller only through the listener. The
     * image goes as Base64 text under "image".
     */
    public void uploadTargetsWithLoading(String imageBase64, String imageName, OnUploadListener listener) {
        Uploader.Builder builder = new Uploader.Builder();
        builder.url("http://api.example/appApi/publish/targets");
        UploadParams params = new UploadParams();
        // The upload carries the token header but not the (6, "json") entry that the form posts
        // add.
        params.addHeader("token", Token.value());
        params.add("image", imageBase64);
        params.add("name", imageName);
        builder.listener(listener);
        builder.params(params);
        builder.mediaType(0);
        builder.build();
    }

    /**
     * Both values go as text, and the result comes back only through the listener's reply.
     */
    public void isLimited(String videoDuration, String videoSize, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("videoDuration", videoDuration);
        params.add("videoSize", videoSize);
        OkHttp.post("http://api.example/appApi/publish/isLimited", params, listener);
    }

    /**
     * All eleven values are sent as given under their own names, with no checks for null or empty
     * here.
     */
    public void insert(String province, String city, String district, String friendIds, String open, String targetId, String videoUri, String imgUri, String videoDuration, String videoSize, String describe, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.addHeader("token", Token.value());
        params.add(6, "json");
        params.add("province", province);
        params.add("city", city);
        params.add("district", district);
        params.add("friendIds", friendIds);
        params.add("open", open);
        params.add("targetId", targetId);
        params.add("videoUri", videoUri);
        params.add("imgUri", imgUri);
        params.add("videoDuration", videoDuration);
        params.add("videoSize", videoSize);
        params.add("describe", describe);
        OkHttp.post("http://api.example/appApi/publish/insert", params, listener);
    }

}
