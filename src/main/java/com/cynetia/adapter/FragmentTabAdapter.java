package com.cynetia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.p;
import android.support.v4.app.r;

import java.util.ArrayList;

/**
 * Serves a fixed list of fragments by index.
 */
public class FragmentTabAdapter extends r {
    private ArrayList<Fragment> fragments;

    /**
     * Leaves fragments null, so b() and a(int) need the two-argument constructor.
     */
    public FragmentTabAdapter(p fm) {
        super(fm);
    }

    public FragmentTabAdapter(p fm,ArrayList<Fragment> fragments){
        super(fm);
        this.fragments=fragments;
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public Fragment a(int i) {
        return fragments.get(i);
    }

    @Override
    public int a(Object object) {
        return super.a(object);
    }
}
