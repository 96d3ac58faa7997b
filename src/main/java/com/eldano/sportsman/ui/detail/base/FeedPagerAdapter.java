/*
 * Pager adapter that builds each page fragment from a class name stored in a SparseArray. It also
 * remembers which fragment the pager last made primary, so callers can reach the visible page
 * through getCurrentFragment.
 */
package com.eldano.sportsman.ui.detail.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * The feed pager adapter
 */
public class FeedPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Keys must run from 0 to size()-1, because getCount uses size() while getItem looks up by
	 * position; a gap yields a null class name.
	 */
	protected SparseArray fragmentClasses;

	protected Context context;

	/**
	 * Needs at least getCount() entries, indexed by page position.
	 */
	protected String[] titles;

	public FeedPagerAdapter(FragmentManager fm, SparseArray fragments, Context context, String[] titles) {
		super(fm);
		this.fragmentClasses = fragments;
		this.context = context;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return Fragment.instantiate(context, (String) fragmentClasses.get(position));
	}

	protected Fragment currentFragment;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentFragment = (Fragment) object;
	}

	/**
	 * Returns null until the pager has called setPrimaryItem at least once.
	 */
	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public int getCount() {
		return fragmentClasses.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
