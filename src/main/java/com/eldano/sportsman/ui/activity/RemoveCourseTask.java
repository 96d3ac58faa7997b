/*
 * Removes a course from the user's plan. The background step sends the server the whole plan list
 * minus this course and waits for the reply. Only on status 200 does the callback delete the local
 * row and reset the screen to the not-added state. The list is built as in AddCourseTask, with the
 * same type mapping and sindex order.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.plan.PlanLists;
import com.eldano.sportsman.network.plan.PlanPut;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class RemoveCourseTask extends CocoTask {

	final CourseInfoActivity activity;

	@Override
	public Object backgroundWork() {
		return removeAndSync();
	}

	@Override
	public void callback(final Object result) {
		handleResult((Integer) result);
	}

	RemoveCourseTask(CourseInfoActivity activity) {
		this.activity = activity;
	}

	public void handleResult(final Integer what) {
		super.callback(what);
		// Any result other than 200, including null, leaves the local plan and the screen
		// unchanged, and no message is shown.
		if (what != null && what == 200) {
			Uri uri = PlanContract.CONTENT_URI;
			int deleted = activity.getContentResolver().delete(uri, "id=?",
					new String[] { activity.courseId });
			// The screen is reset and observers of the plan URI are notified only when a row was
			// actually deleted; a count of 0 changes nothing.
			if (deleted > 0) {
				activity.getContentResolver().notifyChange(uri, null);
				activity.query.v(R.id.plan_course_state).text(R.string.plan_download_none);
				activity.query.v(
						R.id.plan_course_add).clicked(activity).tag("none");
				activity.downloadState = 0;
				activity.downloadIcon
						.setImageResource(R.drawable.btn_plan_add);
				activity.actionIcon.setVisibility(View.GONE);
				activity.progressLayout.setVisibility(View.GONE);
			}
		}
	}

	public Integer removeAndSync() {
		ContentResolver cr = activity.getContentResolver();
		Uri uri = PlanContract.CONTENT_URI;
		String[] projection = { "id", "type" };
		Cursor cursor = cr.query(uri, projection, null, null, "sindex ASC");
		PlanLists lists = new PlanLists();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(0);
				// The course is left out of the list sent to the server, while every other row
				// keeps its stored order and type.
				if (!id.equals(activity.courseId)) {
					int type = cursor.getInt(1);
					if (type == 1) {
						lists.addType("long");
					} else if (type == 2) {
						lists.addType("group");
					} else {
						lists.addType("short");
					}
					lists.addId(id);
				}
			} while (cursor.moveToNext());
		}
		CursorUtils.closeCursor(cursor);
		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		PlanPut put = new PlanPut("https://api.fitness.example:443/v2", countDownLatch);
		connector.setHeaders(put.buildHeaders());
		try {
			connector.newFetchTask(put.buildUrl(null),
					put.buildBody(lists), HttpMethod.HttpPut, put.getResponse());
			// Blocks this background thread until the response handler counts the latch down.
			countDownLatch.await();
			return put.putPlan();
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		// Returned after a JSON or interrupt error, so handleResult does nothing.
		return 400;
	}
}
