package com.obvifen.wuyu.utils;

import java.io.IOException;

/**
 * Callbacks of an Uploader, all on the main thread. response.url() tells the uploads apart.
 */
public interface OnUploadListener {

    /**
     * @param total    bytes of the whole request body
     * @param progress bytes sent so far
     */
    void onUploadProgress(UploadResponse response, long total, long progress);

    void onUploadFailure(UploadResponse response, IOException e);

    void onUploadResponse(UploadResponse response);
}
