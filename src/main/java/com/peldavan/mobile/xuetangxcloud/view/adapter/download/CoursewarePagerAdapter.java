/*
 * Feeds a view pager. Page titles come from the list given at construction, and pages come from
 * the list passed later to setFragments, matched by position. Until setFragments runs, the pager
 * shows no pages.
 */
package com.peldavan.mobile.xuetangxcloud.view.adapter.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.peldavan.mobile.xuetangxcloud.view.BaseFragment;

import java.util.List;

/**
 * 标签页的碎片适配器，标题在构造时给出，碎片之后用 setFragments 设置
 */
public class CoursewarePagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseFragment> fragments;

    public CoursewarePagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * Replaces the page list and has the pager ask again for the count. The titles list must have
     * an entry for every position in this list.
     */
    public void setFragments(List<BaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
