/*
 * Carries one CourseDetail into a Runnable so that CourseInfoActivity.bindCourse runs with it
 * wherever the runnable is posted or executed.
 */
package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.network.course.CourseDetail;

class CourseDetailRunnable implements Runnable {

    final CourseInfoActivity activity;
    private final CourseDetail detail;

    CourseDetailRunnable(CourseInfoActivity activity, CourseDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void run() {
        activity.bindCourse(detail);
    }
}
