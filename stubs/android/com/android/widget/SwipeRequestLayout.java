/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * pull-to-refresh and load-at-the-end around one scrollable child (a RecyclerView, a ListView
 * or a NestedScrollView). setRefreshing(true) also asks the page for its data.
 */
package com.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

public class SwipeRequestLayout extends SwipeRefreshLayout {

    private OnSwipeRefreshListener onSwipeRefreshListener;
    private OnSwipeLoadListener onSwipeLoadListener;
    private boolean loading;

    public SwipeRequestLayout(Context context) {
        this(context, null);
    }

    public SwipeRequestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSwipeRefreshListener != null) {
                    onSwipeRefreshListener.onSwipeRefresh();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is the refresh circle the base class adds itself.
        final View target = getChildAt(getChildCount() - 1);
        target.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (onSwipeLoadListener != null && !loading && !isRefreshing()
                        && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
                    loading = true;
                    onSwipeLoadListener.onSwipeLoad();
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // The base SwipeRefreshLayout's setRefreshing(true) only shows the spinner and never calls
        // its OnRefreshListener, while this stub also calls the page's refresh listener, so a
        // refresh started in code asks for data just as a swipe does.
        if (refreshing && onSwipeRefreshListener != null) {
            onSwipeRefreshListener.onSwipeRefresh();
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.onSwipeRefreshListener = onSwipeRefreshListener;
    }

    public void setOnSwipeLoadListener(OnSwipeLoadListener onSwipeLoadListener) {
        this.onSwipeLoadListener = onSwipeLoadListener;
    }

    public interface OnSwipeRefreshListener {
        void onSwipeRefresh();
    }

    public interface OnSwipeLoadListener {
        void onSwipeLoad();
    }
}
