package com.obvifen.wuyu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.android.utils.ListUtils;
import com.obvifen.wuyu.app.BaseAty;
import com.obvifen.wuyu.app.BaseFgt;

import java.util.List;

/**
 * ViewPager适配器基类
 */
public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {
    /**
     * Only one of aty and fgt is set, depending on which constructor ran. The other stays null.
     */
    private BaseAty aty;
    private BaseFgt fgt;
    private Context context;

    private List<T> list;

    public BaseViewPagerAdapter(BaseAty context) {
        super();
        this.aty = context;
        this.context = context;
    }

    /**
     * 构建带Fragment参数的构造器
     */
    public BaseViewPagerAdapter(BaseFgt fgt) {
        super();
        this.fgt = fgt;
        // Fragment.getContext() returns null if the fragment is not attached when this adapter is
        // built.
        this.context = fgt.getContext();
    }

    /** 获取Activity */
    public BaseAty getActivity() {
        return aty;
    }

    /** 获取Fragment */
    public BaseFgt getFragment() {
        return fgt;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setItems(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public List<T> getItems() {
        return list;
    }

    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return ListUtils.getSize(list);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // getView always receives null as the old view, so implementations must build a new view
        // every time.
        View view = getView(null, container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast holds because instantiateItem returns the page view itself as its key.
        // isViewFromObject relies on that same identity.
        container.removeView((View) object);
    }

    /**
     * Create a View for the specified position in the pager.
     *
     * @param view      The old view to reuse, if possible. Note: You should check that
     *                  this view is non-null and of an appropriate type before
     *                  using. If it is not possible to convert this view to display
     *                  the correct data, this method can create a new view.
     * @param container The container that this page's view will be added to.
     * @param position  Specifies where in the ViewPager this page's view should be positioned.
     * @return Returns an View corresponding to the specified position.
     */
    public abstract View getView(View view, @NonNull ViewGroup container, int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Page keys are the views themselves, so identity is enough.
        return view == object;
    }
}
