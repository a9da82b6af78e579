/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the settings of one image pick, read by BaseActivity.showImageSelector.
 */
package com.android.image;

import android.app.Activity;

public class ImageSelector {

    public static class Builder {

        private int size;
        private boolean crop;

        public Builder(Activity activity) {
        }

        /**
         * The largest side in pixels of the picked image.
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public int size() {
            return size;
        }

        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        public boolean crop() {
            return crop;
        }
    }
}
