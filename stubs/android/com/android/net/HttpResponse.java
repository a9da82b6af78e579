/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * one reply of OkHttp.post: the URL as the caller wrote it, the params sent, the body text.
 */
package com.android.net;

public class HttpResponse {

    private final String url;
    private final RequestParams requestParams;
    private final String body;

    HttpResponse(String url, RequestParams requestParams, String body) {
        this.url = url;
        this.requestParams = requestParams;
        this.body = body;
    }

    public String url() {
        return url;
    }

    public RequestParams requestParams() {
        return requestParams;
    }

    /** The response text; null when the request could not be made. */
    public String body() {
        return body;
    }
}
