/*
 * Refreshes the download state on the add task's course screen; any exception from the refresh is
 * ignored.
 */
package com.eldano.sportsman.ui.activity;

class RefreshRunnable implements Runnable {

	final AddCourseTask task;

	RefreshRunnable(final AddCourseTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			task.activity.refreshDownloadState();
		} catch (Exception e) {}
	}

}
