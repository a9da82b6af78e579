/*
 * Sends files and fetches the base upload URL in two ways: OkHttp.post with RequestParams for
 * one-shot calls answered through OnHttpListener, and Uploader.Builder with UploadParams for calls
 * reporting to an OnUploadListener. Both ways put Token.value() in a "token" header and the file
 * under the field name "file". No state is held, so each call stands alone.
 */
package com.obvifen.wuyu.api;

import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;
import com.obvifen.wuyu.app.Token;
import com.obvifen.wuyu.utils.OnUploadListener;
import com.obvifen.wuyu.utils.UploadParams;
import com.obvifen.wuyu.utils.Uploader;

import java.io.File;

public class Upload {
    /**
     * Uses 6 with "json" like the other API classes, as no file is attached.
     */
    public void getBaseUploadUrl(OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.addHeader("token", Token.value());
        OkHttp.post("http://api.example/appApi/file/getBaseUploadUrl", params, listener);
    }

    /**
     * Pairs 6 with "form" where the non-file posts use "json"; here the "file" field holds a File.
     */
    public void layeditUpload(File file, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "form");
        params.addHeader("token", Token.value());
        params.add("file", file);
        OkHttp.post("http://api.example/appApi/file/layeditUpload", params, listener);
    }

    /**
     * Targets the same layeditUpload path as layeditUpload but reports to an OnUploadListener; the
     * builder is filled with url, listener, params and mediaType(0) before build() is called.
     */
    public void layeditUploadLoading(File file, OnUploadListener listener) {
        Uploader.Builder builder = new Uploader.Builder();
        builder.url("http://api.example/appApi/file/layeditUpload");
        UploadParams params = new UploadParams();
        params.addHeader("token", Token.value());
        params.add("file", file);
        builder.listener(listener);
        builder.params(params);
        builder.mediaType(0);
        builder.build();
    }
    /**
     * Posts to the uploadImage path, the URL uploadImage also uses, through the same builder steps
     * and mediaType(0) as layeditUploadLoading.
     */
    public void videoUploadLoading(File file, OnUploadListener listener) {
        Uploader.Builder builder = new Uploader.Builder();
        builder.url("http://api.example/appApi/file/uploadImage");
        UploadParams params = new UploadParams();
        params.addHeader("token", Token.value());
        params.add("file", file);
        builder.listener(listener);
        builder.params(params);
        builder.mediaType(0);
        builder.build();
    }

    /**
     * One-shot form post of a file to uploadImage, answered through OnHttpListener rather than
     * OnUploadListener.
     */
    public void uploadImage(File file, OnHttpListener listener){
        RequestParams params = new RequestParams();
        params.add(6, "form");
        params.addHeader("token", Token.value());
        params.add("file", file);
        OkHttp.post("http://api.example/appApi/file/uploadImage", params, listener);
    }

}
