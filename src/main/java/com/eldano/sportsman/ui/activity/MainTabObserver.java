package com.eldano.sportsman.ui.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the message threads and refreshes the unread badge of the "me" tab.
 */
class MainTabObserver extends ContentObserver {
	final MainTabActivity activity;

	MainTabObserver(MainTabActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.updateUnreadBadge();
	}
}
