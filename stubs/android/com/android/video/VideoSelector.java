/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * asks whether to pick a video (code 2) or record one (code 4) and reports the choice to the
 * listener, which starts what follows.
 */
package com.android.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class VideoSelector {

    public static class Builder {

        private final Activity activity;
        private int minSize;
        private int maxSize;
        private int width;
        private int height;
        private OnVideoSelectorListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder minSize(int minSize) {
            this.minSize = minSize;
            return this;
        }

        public int minSize() {
            return minSize;
        }

        public Builder maxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public int maxSize() {
            return maxSize;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder listener(OnVideoSelectorListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            new AlertDialog.Builder(activity)
                    .setItems(new String[]{"选择视频", "拍摄视频"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onVideoSelector(Builder.this, which == 0 ? 2 : 4);
                        }
                    })
                    .show();
        }
    }

    public interface OnVideoSelectorListener {
        void onVideoSelector(Builder builder, int code);
    }
}
