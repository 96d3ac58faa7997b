/*
 * Updates CourseInfoActivity's download widgets from broadcasts, acting only when the "id" extra
 * equals the activity's courseId. A "type" of 0 carries progress. A "type" of 1 marks completion:
 * it writes status 2 to the matching plan row and switches the UI to the delete state. Any other
 * type, including -1 when the extra is absent, is ignored.
 */
package com.eldano.sportsman.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;

class CourseProgressReceiver extends BroadcastReceiver {

    final CourseInfoActivity activity;

    CourseProgressReceiver(CourseInfoActivity activity) {
        this.activity = activity;
    }

    public void onReceive(android.content.Context context, Intent intent) {
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 0:
                // Progress is a percentage: 45 becomes 0.45 on the bar and "45%" in the text. The
                // download icon stays hidden while progress is shown.
                long progress = intent.getLongExtra("process_progress", 0);
                String id = intent.getStringExtra("id");
                // Broadcasts for other courses leave this screen untouched.
                if(id.equals(activity.courseId)) {
                    activity.progressBar.setProgress(progress / 100f);
                    activity.progressText.setText(progress + "%");
                    activity.downloadIcon.setVisibility(View.GONE);
                }
                break;
            case 1:
                id = intent.getStringExtra("id");
                Uri PlanUri = PlanContract.CONTENT_URI;
                if(id.equals(activity.courseId)) {
                    ContentValues values = new ContentValues();
                    // Rows are matched on the id column. notifyChange lets observers of
                    // PlanContract.CONTENT_URI reload after the status change.
                    values.put("status", 2);
                    activity.getContentResolver().update(PlanUri, values, "id=?", new String[]{id});
                    activity.getContentResolver().notifyChange(PlanUri, null);
                    activity.progressBar.setProgress(0f);
                    activity.progressText.setText("");
                    activity.downloadIcon.setVisibility(View.VISIBLE);
                    activity.progressText.setVisibility(View.GONE);
                    activity.downloadIcon.setImageResource(R.drawable.btn_delete);
                    // The activity's downloadState is set to 2, the same value written to the row,
                    // alongside the switch to the delete icon.
                    activity.downloadState = 2;
                }
                break;
        }

    }
}
