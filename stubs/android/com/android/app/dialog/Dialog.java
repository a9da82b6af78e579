/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * a dialog showing one layout (contentView) with the window's gravity, size, theme and animation
 * set by its Builder. build() does not show it; show() does.
 */
package com.android.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class Dialog extends android.app.Dialog {

    public static final int THEME_TRANSLUCENT = android.R.style.Theme_Translucent_NoTitleBar;
    public static final int ANIM_ZOOM = android.R.style.Animation_Dialog;
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;

    /** The inflated layoutResId. */
    public View contentView;

    private Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private final Context context;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int themeResId;
        private int layoutResId;
        private boolean canceledOnTouchOutside = true;
        private boolean cancelable = true;
        private int animResId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder themeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder layoutResId(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder animResId(int animResId) {
            this.animResId = animResId;
            return this;
        }

        public Dialog build() {
            Dialog dialog = new Dialog(context, themeResId);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.contentView = LayoutInflater.from(context).inflate(layoutResId, null);
            dialog.setContentView(dialog.contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(width, height);
            if (animResId != 0) {
                window.setWindowAnimations(animResId);
            }
            return dialog;
        }
    }
}
