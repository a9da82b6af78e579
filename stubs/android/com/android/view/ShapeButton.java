/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * a clickable text button; its shape comes from the layout's background.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShapeButton extends TextView {

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
