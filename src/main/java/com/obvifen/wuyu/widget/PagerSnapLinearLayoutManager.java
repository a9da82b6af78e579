package com.obvifen.wuyu.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager that snaps one full-size page at a time and reports the page that
 * settles and the page that leaves.
 */
public class PagerSnapLinearLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageSnapChangeListener onPageSnapChangeListener;
    private int current = RecyclerView.NO_POSITION;
    private int drag;

    public PagerSnapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnPageSnapChangeListener(OnPageSnapChangeListener listener) {
        this.onPageSnapChangeListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The first page laid out is the current one; it is not reported as selected.
        if (current == RecyclerView.NO_POSITION && getChildCount() > 0) {
            current = findFirstVisibleItemPosition();
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drag = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        drag = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            settle();
        }
    }

    /**
     * When a scroll comes to rest on another page: reports the release of the page before
     * (direction 1 when moving forward, -1 backward), then the selection of the new one.
     */
    private void settle() {
        View snap = snapHelper.findSnapView(this);
        int position = snap == null ? findFirstCompletelyVisibleItemPosition() : getPosition(snap);
        if (position == RecyclerView.NO_POSITION || position == current) {
            return;
        }
        int old = current;
        current = position;
        if (onPageSnapChangeListener == null) {
            return;
        }
        if (old != RecyclerView.NO_POSITION) {
            onPageSnapChangeListener.onPageRelease(drag >= 0 ? 1 : -1, old, old);
        }
        onPageSnapChangeListener.onPageSelected(position);
    }

    public interface OnPageSnapChangeListener {

        void onPageSelected(int position);

        /**
         * @param direction   1 when the list moved forward, -1 backward
         * @param oldPosition the page that was selected
         * @param position    the page released, which is that same page
         */
        void onPageRelease(int direction, int oldPosition, int position);
    }
}
