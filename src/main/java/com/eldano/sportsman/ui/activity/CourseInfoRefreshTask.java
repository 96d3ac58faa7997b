/*
 * A Runnable that calls CourseInfoActivity.refreshDownloadState, so the refresh can be scheduled
 * like any other task.
 */
package com.eldano.sportsman.ui.activity;

class CourseInfoRefreshTask implements Runnable {

    final CourseInfoActivity activity;

    CourseInfoRefreshTask(CourseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshDownloadState();
    }
}
