/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * the row of menu buttons SwipeMenuListView shows for one list row.
 */
package com.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuView extends LinearLayout {

    public SwipeMenuView(Context context, SwipeMenu menu, final OnClickListener listener) {
        super(context);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuListView.SwipeMenuItem item = menu.items.get(i);
            TextView button = new TextView(context);
            button.setText(item.title);
            button.setTextColor(item.titleColor);
            button.setTextSize(item.titleSize);
            button.setBackgroundColor(ContextCompat.getColor(context, item.background));
            button.setGravity(Gravity.CENTER);
            button.setTag(i);
            button.setOnClickListener(listener);
            addView(button, new LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public static class SwipeMenu {

        final List<SwipeMenuListView.SwipeMenuItem> items = new ArrayList<>();

        public void addMenuItem(SwipeMenuListView.SwipeMenuItem item) {
            items.add(item);
        }
    }
}
