/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * a ListView whose rows carry a menu made by a SwipeMenuCreator. A long press on a row opens
 * that row's menu; a tap on a menu button reports (row, menu, button index).
 */
package com.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View row, int position, long id) {
                showMenu(row, position);
                return true;
            }
        });
    }

    private void showMenu(View row, final int position) {
        final SwipeMenuView.SwipeMenu menu = new SwipeMenuView.SwipeMenu();
        menuCreator.create(menu);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        SwipeMenuView menuView = new SwipeMenuView(getContext(), menu, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onMenuItemClickListener.onMenuItemClick(position, menu, (Integer) v.getTag());
            }
        });
        menuView.setMinimumHeight(row.getHeight());
        dialog.setContentView(menuView);
        dialog.show();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface SwipeMenuCreator {
        void create(SwipeMenuView.SwipeMenu menu);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenuView.SwipeMenu menu, int index);
    }

    public static class SwipeMenuItem {

        int width;
        String title;
        int titleColor;
        int titleSize;
        int background;

        public SwipeMenuItem(Context context) {
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setTitleSize(int titleSize) {
            this.titleSize = titleSize;
        }

        public void setBackground(int colorRes) {
            this.background = colorRes;
        }
    }
}
