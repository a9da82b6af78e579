package com.obvifen.wuyu.utils;

import android.view.View;

/**
 * Slides a tab indicator.
 */
public class AnimationUtils {

    /**
     * Moves view horizontally to toX pixels from its layout position.
     */
    public static void startTranslate(View view, int toX) {
        view.animate().translationX(toX).setDuration(200).start();
    }
}
