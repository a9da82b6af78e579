/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the settings of one image pick. BaseActivity.showImageSelector hands the pick to the system's
 * picker as it is, so nothing reads them.
 */
package com.android.image;

import android.app.Activity;

public class ImageSelector {

    public static class Builder {

        public Builder(Activity activity) {
        }

        /**
         * The largest side in pixels of the picked image.
         */
        public Builder size(int size) {
            return this;
        }

        public Builder crop(boolean crop) {
            return this;
        }
    }
}
