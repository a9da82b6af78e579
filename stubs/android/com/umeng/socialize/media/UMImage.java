/*
 * Stand-in for the UMeng share SDK (a sign-in and share service, which can't be had here):
 * an image given by its address.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
