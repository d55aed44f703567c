/*
 * Pages through a caller-supplied list of fragments, returning the stored instance for each
 * position rather than creating new ones. Because every object is reported as POSITION_NONE, any
 * notifyDataSetChanged call makes the pager remove and re-add all pages from the current list.
 */
package com.lorsarex.pay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter {
	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		fragmentManager = fm;
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// refresh all fragments when data set changed
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

}
