/*
 * Stand-in for the camera and the cloud image-recognition service (a device and a cloud service
 * that can't be had here): the camera frame is the image file named by the system property
 * "wuyu.camera"; it is sent, as Base64 JSON {"image": ...}, to POST
 * http://api.example/recognition/search (the stub server), whose reply
 * {"statusCode":"0","result":{"targetId":"<id>"}} is a match and anything else is none.
 * The listener is called on the main thread.
 */
package com.android.camera;

import android.util.Base64;

import com.android.net.HttpResponse;
import com.android.net.OkHttp;
import com.android.net.OnHttpListener;
import com.android.net.RequestParams;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ImageRecognizer {

    public interface OnRecognizeListener {

        void onRecognized(String targetId);

        void onRecognizeFailed(String message);
    }

    /**
     * Takes one frame and asks the service which published target it shows.
     */
    public static void recognize(final OnRecognizeListener listener) {
        String path = System.getProperty("wuyu.camera");
        byte[] frame;
        try {
            frame = Files.readAllBytes(new File(path == null ? "" : path).toPath());
        } catch (IOException e) {
            listener.onRecognizeFailed("no camera frame");
            return;
        }
        RequestParams params = new RequestParams();
        params.add(6, "json");
        params.add("image", Base64.encodeToString(frame, Base64.NO_WRAP));
        OkHttp.post("http://api.example/recognition/search", params, new OnHttpListener() {
            @Override
            public void onHttpSucceed(HttpResponse response) {
                try {
                    JSONObject reply = new JSONObject(response.body());
                    if ("0".equals(reply.optString("statusCode"))) {
                        listener.onRecognized(reply.getJSONObject("result").getString("targetId"));
                        return;
                    }
                    listener.onRecognizeFailed(reply.optString("result"));
                } catch (Exception e) {
                    listener.onRecognizeFailed(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onHttpFailure(HttpResponse response) {
                listener.onRecognizeFailed(response.body());
            }
        });
    }
}
