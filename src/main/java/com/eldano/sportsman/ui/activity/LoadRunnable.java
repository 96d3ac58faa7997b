package com.eldano.sportsman.ui.activity;

/**
 * Wraps refreshDownloadState so it can be posted to the handler.
 */
class LoadRunnable implements Runnable {
	final ActionInfoActivity activity;

	LoadRunnable(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshDownloadState();
	}
}
