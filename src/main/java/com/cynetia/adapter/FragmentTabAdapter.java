/*
 * Serves a fixed list of fragments to a ViewPager through FragmentPagerAdapter, which keeps each
 * created page in the FragmentManager and calls getItem only for pages it has not created yet.
 */
package com.cynetia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    /**
     * Leaves fragments null, so getCount() and getItem(int) need the two-argument constructor.
     */
    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentTabAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
