/*
 * Feeds a caller-built list of fragments to a ViewPager by position. The list is stored by
 * reference, so changes the caller makes to it show up here.
 */
package com.gartatec.hngh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gartatec.hngh.base.BaseFragment;

import java.util.ArrayList;

/**
 * Pager over a fixed list of fragments; the fragments stay in the FragmentManager once created.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<BaseFragment> fragmentsList;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty pager. getItem has no such guard and expects a position
        // below this count.
        return fragmentsList == null ? 0 : fragmentsList.size();
    }
}
