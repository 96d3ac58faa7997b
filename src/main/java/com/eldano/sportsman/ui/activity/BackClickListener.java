package com.eldano.sportsman.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back button of the login and register screens: as the Back key.
 */
class BackClickListener implements View.OnClickListener {
	final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
