/*
 * Feeds a fixed list of BaseFragment pages to a ViewPager through FragmentPagerAdapter, with
 * optional page titles. Both constructors turn a null fragment list into an empty one, so getCount
 * returns 0 instead of failing. Titles are set only by the three-argument constructor.
 */
package com.lu.lu.ping.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lu.lu.ping.base.BaseFragment;

import java.util.ArrayList;

/**
 * Fragment适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(FragmentManager fragmentManager, ArrayList<BaseFragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    public FragmentAdapter(FragmentManager fragmentManager,
                           ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragmentManager);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when there is exactly one per fragment. For example, 3 fragments
        // with 2 titles fall back to the superclass title for every page, and so does a null title
        // list.
        if (titles == null || titles.size() != fragments.size()) {
            return super.getPageTitle(position);
        }
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
