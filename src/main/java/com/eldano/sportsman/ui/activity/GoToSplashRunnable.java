/*
 * Posted to run later, it opens SplashActivity and finishes MainTabActivity so that Back does not
 * return to it.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;

/**
 * Leaves the launch image for the onboarding pages.
 */
class GoToSplashRunnable implements Runnable {
	final MainTabActivity activity;

	GoToSplashRunnable(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity.getApplicationContext(), SplashActivity.class));
		activity.finish();
	}
}
