package com.gartatec.hngh.fragment.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Channel pager whose list is rebuilt when the user edits the channels: after
 * notifyDataSetChanged every page is recreated from the new list.
 */
public class MyNewsPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragmentsList;

    public MyNewsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentsList) {
        super(fm);
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList == null ? 0 : fragmentsList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
