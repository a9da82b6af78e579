/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * a RecyclerView adapter over a list, bound to a BaseActivity or a BaseFragment.
 */
package com.android.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.annotation.ViewUtils;
import com.android.app.page.BaseActivity;
import com.android.app.page.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerAdapter<T, VH extends RecyclerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    private BaseActivity activity;
    private BaseFragment fragment;
    private List<T> items = new ArrayList<>();
    private int count;
    private View emptyView;
    private OnItemClickListener<T> onItemClickListener;

    public RecyclerAdapter(BaseActivity activity) {
        this.activity = activity;
        observe();
    }

    public RecyclerAdapter(BaseFragment fragment) {
        this.fragment = fragment;
        observe();
    }

    /**
     * Keeps the empty view and the count the list last showed in step with every notification.
     */
    private void observe() {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                shown();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                shown();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                shown();
            }
        });
    }

    private void shown() {
        count = getItemCount();
        if (emptyView != null) {
            emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public abstract VH onCreateHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindView(@NonNull VH holder, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public View createView(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /**
     * With notifyAll false and the same list grown in place, only the new rows are inserted, so
     * the rows on screen are not bound again.
     */
    public void setItems(List<T> items, boolean notifyAll) {
        if (notifyAll || items != this.items) {
            setItems(items);
            return;
        }
        notifyItemRangeInserted(count, items.size() - count);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        shown();
    }

    public BaseActivity getActivity() {
        return activity != null ? activity : (BaseActivity) fragment.getActivity();
    }

    public Context getContext() {
        return activity != null ? activity : fragment.getContext();
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, List<T> items, int position);
    }

    /**
     * Fills the subclass's @ViewInject fields from the row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ViewUtils.inject(this, itemView);
        }
    }
}
