/*
 * Video list fragment whose only change to VideoListFgt is supplying an image loader for the list
 * thumbnails.
 */
package com.obvifen.wuyu.index;

import android.widget.ImageView;

import com.android.video.VideoAdapter;
import com.android.video.VideoListFgt;
import com.obvifen.wuyu.utils.ImageLoader;

public class VideoFgt extends VideoListFgt implements VideoAdapter.OnItemClickListener {

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    @Override
    public VideoAdapter.VideoImageLoader onCreateVideoImageLoader() {
        return new WuYuVideoImageLoader();
    }

    private class WuYuVideoImageLoader implements VideoAdapter.VideoImageLoader {
        @Override
        public void onVideoImageLoad(String url, ImageView imageView) {
            // Each thumbnail is loaded through the app's ImageLoader with corner radius 20, as
            // PublishAty does for its previews.
            ImageLoader.showRadius(url, imageView, 20);
        }
    }

}
