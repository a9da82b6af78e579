/*
 * Turns a list of BaseFgt into ViewPager pages: page n is list element n, and the page count is
 * the list size.
 */
package com.obvifen.wuyu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvifen.wuyu.app.BaseFgt;

import java.util.List;

/**
 * ViewPager pages made of the given fragments, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in later
     * getCount and getItem calls.
     */
    private final List<BaseFgt> list;

    public FragmentAdapter(FragmentManager manager, List<BaseFgt> list) {
        super(manager);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
