/*
 * Adds a course to the user's plan. The background step rebuilds the whole plan list from the
 * local plan table, appends the course if it is missing, PUTs the list to the server and waits for
 * the reply. Only on status 200 does the callback insert the course row locally and switch the add
 * button to its added state. The server is updated before the local table, so a failed request
 * leaves the local plan as it was.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.plan.PlanLists;
import com.eldano.sportsman.network.plan.PlanPut;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class AddCourseTask extends CocoTask {

	final CourseInfoActivity activity;

	@Override
	public Object backgroundWork() {
		return syncCourse();
	}

	@Override
	public void callback(final Object result) {
		handleResult((Integer) result);
	}

	AddCourseTask(final CourseInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * super.callback runs first, before any UI work; a null result counts as failure and shows a
	 * toast.
	 */
	public void handleResult(final Integer what) {
		super.callback(what);
		if (what != null && what == 200) {
			ContentValues values = new ContentValues();
			values.put("id", activity.courseId);
			values.put("name", activity.courseName);
			values.put("cover", activity.coverUrl);
			// Type 1 is the stored value that syncCourse sends as "long", the type used for this
			// course on the server.
			values.put("type", 1);
			values.put("sindex", 0);
			values.put("video", activity.videoUrl);
			// insert returns null when no row was added, and then the screen keeps its previous
			// state.
			if (activity.getContentResolver().insert(PlanContract.CONTENT_URI,
					values) != null) {
				activity.query.v(R.id.plan_course_state).text(R.string.plan_download_added);
				activity.query.v(
						R.id.plan_course_add).clicked(activity).tag("added");
				// Posted to the handler rather than called here, so the download state is
				// refreshed after this callback returns.
				activity.getHandler().post(new RefreshRunnable(this));
			}
		} else {
			ToastUtil.makeText(activity, R.string.notice_add_failure,
					Toast.LENGTH_SHORT).show();
		}
	}

	public Integer syncCourse() {
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = PlanContract.CONTENT_URI;
		String[] projection = { "id", "type" };
		Cursor cursor = resolver
				.query(uri, projection, null, null, "sindex ASC");
		PlanLists lists = new PlanLists();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id = cursor.getString(0);
				int type = cursor.getInt(1);
				// Stored types map 1 to "long", 2 to "group" and any other value to "short". Each
				// id is added with its type, so the two lists stay aligned in sindex order.
				if (type == 1) {
					lists.addType("long");
				} else if (type == 2) {
					lists.addType("group");
				} else {
					lists.addType("short");
				}
				lists.addId(id);
			} while (cursor.moveToNext());
		}
		CursorUtils.closeCursor(cursor);
		// A course already in the plan is sent once, not twice; a new one goes at the end with
		// type "long".
		if (!lists.containsId(activity.courseId)) {
			lists.addId(activity.courseId);
			lists.addType("long");
		}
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
		// Reached only after a JSON or interrupt error; 400 makes handleResult show the failure
		// toast.
		return 400;
	}
}
