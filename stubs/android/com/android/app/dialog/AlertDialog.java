/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * a message dialog with a cancel and a confirm button reporting to OnAlertDialogListener.
 * Builder.build() shows it.
 */
package com.android.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public interface OnAlertDialogListener {

        void onAlertDialogCancel(android.app.Dialog dialog);

        void onAlertDialogConfirm(android.app.Dialog dialog);
    }

    public static class Builder {

        private final Context context;
        private String msg;
        private String confirm;
        private String cancel;
        private int confirmColor;
        private boolean translucent;
        private OnAlertDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder confirm(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public Builder cancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder confirmColor(int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        /** true: no dimming behind the dialog. */
        public Builder translucent(boolean translucent) {
            this.translucent = translucent;
            return this;
        }

        public Builder listener(OnAlertDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds and shows the dialog. */
        public android.app.AlertDialog build() {
            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                    .setMessage(msg)
                    .create();
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onAlertDialogCancel(dialog);
                    }
                }
            });
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onAlertDialogConfirm(dialog);
                    }
                }
            });
            dialog.show();
            if (translucent) {
                dialog.getWindow().setDimAmount(0f);
            }
            if (confirmColor != 0) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(confirmColor);
            }
            return dialog;
        }
    }
}
