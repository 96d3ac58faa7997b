package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.network.action.ActionDetail;

/**
 * Holds an action detail so that bindActionDetail can be run later as a Runnable.
 */
class DetailPostRunnable implements Runnable {
	final ActionInfoActivity activity;
	private final ActionDetail detail;

	DetailPostRunnable(ActionInfoActivity activity, ActionDetail detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void run() {
		activity.bindActionDetail(detail);
	}
}
