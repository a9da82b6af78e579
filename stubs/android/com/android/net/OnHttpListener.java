/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * receives the reply of an OkHttp.post on the main thread.
 */
package com.android.net;

public interface OnHttpListener {

    /** The server answered with HTTP 200. */
    void onHttpSucceed(HttpResponse response);

    /** Any other HTTP status, or the request could not be made. */
    void onHttpFailure(HttpResponse response);
}
