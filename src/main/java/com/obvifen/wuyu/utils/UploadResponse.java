package com.obvifen.wuyu.utils;

/**
 * What an Uploader reports: the request URL and, once the reply is in, its text.
 */
public class UploadResponse {

    private final String url;
    private final String body;

    UploadResponse(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String url() {
        return url;
    }

    /**
     * The reply text; null before the reply and on failure.
     */
    public String body() {
        return body;
    }
}
