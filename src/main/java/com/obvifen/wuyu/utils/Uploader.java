/*
 * Builds a multipart POST from UploadParams, with text fields first and then file parts, and wraps
 * the body so each write to the connection is counted. Builder.build() enqueues it on a new
 * OkHttpClient. Progress comes from OkHttp's writer thread through progress(), which posts only
 * when the whole percent changes. The reply text or the IOException is also posted to the
 * main-thread Handler, so every listener callback runs on the main thread.
 */
package com.obvifen.wuyu.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * POSTs UploadParams as a multipart form and reports the bytes sent, the reply text or the
 * failure to an OnUploadListener on the main thread. Any HTTP status hands its reply text on.
 */
public class Uploader {

    /**
     * Each listener call is posted through this handler, so callbacks never run on OkHttp's
     * threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final String url;
    private final UploadParams params;
    private final OnUploadListener listener;
    /**
     * Last percent reported, starting at -1 so that the first counted write is reported even when
     * it is still at 0 %.
     */
    private int percent = -1;

    private Uploader(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.listener = builder.listener;
    }

    private void start() {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.strings.entrySet()) {
            // A null value goes out as an empty field instead of failing the part.
            form.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (Map.Entry<String, File> entry : params.files.entrySet()) {
            File file = entry.getValue();
            // Each file is read from disk when the body is written, and is sent under its own file
            // name with a generic binary type.
            form.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(file, FILE_TYPE));
        }
        // Wrapping the whole form, not each file, makes the count include boundaries and text
        // fields too, so progress reaches 100 % only when the full body has been sent.
        Request.Builder request = new Request.Builder().url(url).post(new Counting(form.build()));
        for (Map.Entry<String, String> entry : params.headers.entrySet()) {
            request.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        new OkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadFailure(new UploadResponse(url, null), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread, so the main thread only gets the
                // finished text; any HTTP status, 404 or 500 included, ends in onUploadResponse.
                final String body = response.body().string();
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUploadResponse(new UploadResponse(url, body));
                    }
                });
            }
        });
    }

    /**
     * Called on OkHttp's thread as bytes go out; passes each new whole percent to the listener.
     */
    private void progress(final long total, final long sent) {
        // Integer division gives the whole percent: 512 of 2048 bytes is 51200 / 2048 = 25.
        int now = (int) (sent * 100 / total);
        // Writes come in chunks, so several in a row can fall in the same percent; only a change
        // is posted.
        if (now == percent) {
            return;
        }
        percent = now;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(new UploadResponse(url, null), total, sent);
            }
        });
    }

    /**
     * The form body, counting the bytes written to the connection.
     */
    private class Counting extends RequestBody {

        private final RequestBody body;

        Counting(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long sent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Forwards first and counts after, so the reported count never runs ahead of
                    // the bytes actually handed on.
                    super.write(source, byteCount);
                    sent += byteCount;
                    progress(total, sent);
                }
            };
            // The form's small writes are gathered into chunks here. The flush below pushes the
            // last buffered bytes through the counter before writeTo returns; without it the tail
            // and the final 100 % step would not be counted.
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }

    public static class Builder {

        private String url;
        private UploadParams params = new UploadParams();
        private OnUploadListener listener;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(UploadParams params) {
            this.params = params;
            return this;
        }

        public Builder listener(OnUploadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 0: a multipart form, the only type there is.
         */
        public Builder mediaType(int mediaType) {
            return this;
        }

        /**
         * Starts the upload.
         */
        public Uploader build() {
            Uploader uploader = new Uploader(this);
            // The call is enqueued as soon as the Uploader exists, so url, params and listener
            // must all be set before build().
            uploader.start();
            return uploader;
        }
    }
}
