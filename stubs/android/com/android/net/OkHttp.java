/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * posts RequestParams with okhttp3 and hands the reply to the listener on the main thread
 * (HTTP 200 = onHttpSucceed, anything else = onHttpFailure); a page (Activity or Fragment) that is
 * destroyed or detached by then gets no reply.
 * Requests for the host api.example go through the HTTP proxy named by the
 * system property wuyu.server (e.g. http://127.0.0.1:8123), i.e. to this machine's stub server;
 * the ProxySelector is installed for the whole process, so every HTTP client in it is routed so.
 */
package com.android.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp {

    static {
        final ProxySelector previous = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String server = System.getProperty("wuyu.server");
                String host = uri.getHost();
                if (server != null && "api.example".equals(host)) {
                    URI target = URI.create(server);
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                            new InetSocketAddress(target.getHost(), target.getPort())));
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                if (previous != null) {
                    previous.connectFailed(uri, sa, ioe);
                }
            }
        });
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(final String url, final RequestParams params, final OnHttpListener listener) {
        Request.Builder request = new Request.Builder().url(url).post(body(params));
        for (Map.Entry<String, String> header : params.headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body().string();
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gone(listener)) {
                            return;
                        }
                        HttpResponse reply = new HttpResponse(url, params, text);
                        if (code == 200) {
                            listener.onHttpSucceed(reply);
                        } else {
                            listener.onHttpFailure(reply);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!gone(listener)) {
                            listener.onHttpFailure(new HttpResponse(url, params, null));
                        }
                    }
                });
            }
        });
    }

    private static boolean gone(OnHttpListener listener) {
        return listener instanceof Activity && ((Activity) listener).isDestroyed()
                || listener instanceof Fragment && !((Fragment) listener).isAdded();
    }

    private static RequestBody body(RequestParams params) {
        Map<String, String> strings = params.getStringParams();
        if ("form".equals(params.bodyType)) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (strings != null) {
                for (Map.Entry<String, String> param : strings.entrySet()) {
                    form.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
                }
            }
            for (Map.Entry<String, File> file : params.files.entrySet()) {
                form.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(file.getValue(), MediaType.get("application/octet-stream")));
            }
            return form.build();
        }
        JSONObject json = new JSONObject();
        if (strings != null) {
            try {
                for (Map.Entry<String, String> param : strings.entrySet()) {
                    json.put(param.getKey(), param.getValue() == null ? JSONObject.NULL : param.getValue());
                }
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return RequestBody.create(json.toString(), MediaType.get("application/json; charset=utf-8"));
    }
}
