/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * loads a page address or an HTML text into a WebView.
 */
package com.android.utils;

import android.webkit.WebView;

public class WebLoader {

    public static class Builder {

        private final WebView webView;
        private String url;
        private String data;

        public Builder(WebView webView) {
            this.webView = webView;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public void build() {
            if (url != null) {
                webView.loadUrl(url);
            } else if (data != null) {
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            }
        }
    }
}
