/*
 * Runs when the dialog button it is attached to is pressed, whichever button that is. It starts a
 * RemoveCourseTask through the activity's query helper and shows a delete_course_process progress
 * dialog.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

import com.eldano.sportsman.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CourseInfoActivity activity;

    DeleteConfirmListener(CourseInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.query.task(new RemoveCourseTask(activity).dialog(R.string.delete_course_process));
    }
}
