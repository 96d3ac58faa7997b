/*
 * Advances the progress bar of an ActionInfoActivity by one step for each broadcast naming one of
 * its action ids. When the bar fills, it sets the action's plan row to status 2 and hands over to
 * ExerciseActionActivity. It reads the activity's fields directly, so actionIds, progressBar and
 * actionId must be set before broadcasts arrive.
 */
package com.eldano.sportsman.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.eldano.sportsman.data.PlanContract;

class ActionProgressReceiver extends BroadcastReceiver {

	final ActionInfoActivity activity;

	ActionProgressReceiver(final ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A broadcast without a type extra reads as -1 and falls to the default branch, which
		// ignores it.
		int type = intent.getIntExtra("type", -1);
		switch (type) {
		case 1: {
			String id = intent.getStringExtra("id");
			// Only ids in this activity's list count, and only while the bar is visible; a
			// repeated broadcast for the same id still adds a step.
			if (activity.actionIds != null
					&& activity.actionIds.contains(id)
					&& activity.progressBar.getVisibility() == View.VISIBLE) {
				activity.progressBar
						.setProgress(activity.progressBar.getProgress() + 1);
				// Example: with max 3, the third matching broadcast brings progress to 3 and
				// starts the exercise screen.
				if (activity.progressBar.getMax() == activity.progressBar
						.getProgress()) {
					Uri uri = PlanContract.CONTENT_URI;
					ContentValues values = new ContentValues();
					values.put(
							"status", Integer.valueOf(2));
					activity.getContentResolver().update(
							uri, values, "id=?",
							new String[] { activity.actionId });
					activity.status = 2;
					Intent intent1 = new Intent(activity,
							ExerciseActionActivity.class);
					intent1.putExtra("id", activity.actionId);
					intent1.putExtra("restinterval", activity.restInterval);
					intent1.putExtra("cal", activity.calories);
					activity.startActivity(intent1);
					// Finishing after starting the exercise screen takes this screen off the back
					// stack.
					activity.finish();
				}
			}
		}
			break;
		default:
			break;
		}
	}

}
