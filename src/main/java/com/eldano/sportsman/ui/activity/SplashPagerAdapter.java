/*
 * Pages 0 to 2 are GuideFragments that get their position as the "index" argument. Position 3, the
 * last of the four counted by getCount, is a LastFragment with no arguments.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldano.sportsman.ui.fragment.GuideFragment;
import com.eldano.sportsman.ui.fragment.LastFragment;

/**
 * The onboarding pages: three guide images, then the page that leads to login or a guest try.
 */
class SplashPagerAdapter extends FragmentPagerAdapter {
	final SplashActivity activity;

	SplashPagerAdapter(SplashActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 3) {
			return Fragment.instantiate(activity, LastFragment.class.getName());
		}
		Bundle args = new Bundle();
		args.putInt("index", position);
		return Fragment.instantiate(activity, GuideFragment.class.getName(), args);
	}

	@Override
	public int getCount() {
		// Must stay one more than the last guide index, since getItem treats 3 as the final page.
		return 4;
	}
}
