/*
 * Builds each page fragment from a class name the base adapter holds by position, giving every
 * page the same part string.
 */
package com.eldano.sportsman.ui.list.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.eldano.sportsman.ui.detail.base.FeedPagerAdapter;

/**
 * Catalogue pages, each given the catalogue id as its "part" argument.
 */
public class CoursePagerAdapter extends FeedPagerAdapter {

	private final String part;

	public CoursePagerAdapter(FragmentManager fm, SparseArray<String> fragments, Context context, String[] titles,
			String part) {
		super(fm, fragments, context, titles);
		this.part = part;
	}

	@Override
	public Fragment getItem(int position) {
		// A fresh bundle per call, so pages never share an argument object.
		Bundle args = new Bundle();
		args.putString("part", part);
		// Instantiation by name needs a Fragment class with a public no-argument constructor.
		return Fragment.instantiate(context, (String) fragmentClasses.get(position), args);
	}
}
