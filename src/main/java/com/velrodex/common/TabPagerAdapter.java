/*
 * Serves a fixed list of fragments to a pager by position, with optional page titles indexed the
 * same way.
 */
package com.velrodex.common;

import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	private android.support.v4.app.FragmentActivity activity;
	private List<? extends Fragment> fragments;
	private String[] titles;

	public TabPagerAdapter(android.support.v4.app.FragmentActivity activity,
			List<? extends Fragment> fragments) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		this.fragments = fragments;
	}

    public TabPagerAdapter(android.support.v4.app.FragmentActivity activity,
                                 List<? extends Fragment> fragments,String[] titles) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.fragments = fragments;
        setTitles(titles);
    }

	@Override
	public Fragment getItem(int position) {
		// Returns the same fragment object on every call. position must be within the list size.
		Fragment fragment = fragments.get(position);
        Log.i("getItem",position+"getItem");
		return fragment;
	}
    @Override
    public CharSequence getPageTitle(int position){
        // titles stays null after the two-argument constructor and must have at least getCount
        // entries; otherwise this throws.
        return titles[position];
    }
	@Override
	public int getCount() {
		return fragments.size();
	}
    public void  setTitles(String[] ss){
        titles=ss;
    }
}
