/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the kind of loading indicator BaseActivity/BaseFragment.showLoadingDialog shows.
 */
package com.android.app.mode;

public enum LoadingMode {
    DIALOG
}
