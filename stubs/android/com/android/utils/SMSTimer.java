/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the 60 second countdown on an SMS-code button; the button is disabled while it runs.
 */
package com.android.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class SMSTimer {

    private final TextView button;
    private CharSequence text;
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            button.setText((millisUntilFinished + 999) / 1000 + "s");
        }

        @Override
        public void onFinish() {
            button.setText(text);
            button.setEnabled(true);
        }
    };

    public SMSTimer(TextView button) {
        this.button = button;
    }

    public void start() {
        text = button.getText();
        button.setEnabled(false);
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
