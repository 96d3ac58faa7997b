/*
 * Loads one action group's detail from the server and caches it. backgroundWork blocks on a latch
 * until the GET for activity.actionId completes. The UI-thread callback then binds the detail to
 * the screen and inserts it into the group table. It also replaces that group's stored sections
 * with the detail's action list and starts or restarts loader 41 on the activity. A null detail
 * only shows a failure toast. The running fetch is kept in fetchTask so that cancel can abort it.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Loader;
import android.net.Uri;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.ActgroupContract;
import com.eldano.sportsman.data.SectionsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.action.ActionDetail;
import com.eldano.sportsman.network.action.ActionDetailRequest;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class FetchActionTask extends CocoTask {
	private FetchTask fetchTask;
	final ActionInfoActivity activity;

	FetchActionTask(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object backgroundWork() throws InterruptedException {
		return loadAction();
	}

	@Override
	public void callback(Object result) {
		onActionLoaded((ActionDetail) result);
	}

	public void onActionLoaded(ActionDetail detail) {
		super.callback(detail);

		if (detail == null) {
			ToastUtil.makeText(activity, R.string.request_failed, Toast.LENGTH_SHORT).show();
		} else {
			// Binding happens before the database write, so the screen is filled even if the
			// insert returns null.
			activity.bindActionDetail(detail);
			ContentValues values = new ContentValues();
			values.put("id", this.activity.actionId);
			values.put("name", detail.name);
			values.put("image", detail.image);
			values.put("calorie", detail.calorie);
			values.put("coach_id", detail.coachId);
			values.put("coach_role", detail.coachRole);
			values.put("description", detail.description);
			values.put("lever", detail.lever);
			values.put("rest_interval", detail.restInterval);
			values.put("duration", detail.duration);
			values.put("coach_avatar", detail.coachAvatar);
			values.put("coach_name", detail.coachName);
			values.put("coach_description", detail.coachDescription);
			values.put("equipment", detail.equipment);
			values.put("thumbnail", detail.thumbnail);

			Uri uri = activity.getContentResolver().insert(ActgroupContract.CONTENT_URI, values);

			// The sections are rewritten and the loader runs only when the group insert returns a
			// Uri; a null Uri skips both.
			if (uri != null) {
				List<ActionItem> actions = detail.actions;
				saveSubActions(actions, this.activity.actionId);
				// getLoader returns null until loader 41 has been initialised, so the first load
				// calls initLoader and later loads call restartLoader, which queries the new data
				// again.
				Loader l = activity.getLoaderManager().getLoader(41);

				if (l == null) {
					activity.getLoaderManager().initLoader(41, null, activity);
				} else {
					activity.getLoaderManager().restartLoader(41, null, activity);
				}
			}
		}
	}

	private void saveSubActions(List<ActionItem> actions, String gid) {
		Uri uri = SectionsContract.CONTENT_URI;
		ContentResolver resolver = activity.getContentResolver();
		// Replace the stored sections of this group
		resolver.delete(uri, "gid=?", new String[] { gid });

		// With an empty list the delete still runs, so the group is left with no sections and
		// bulkInsert receives a zero-length array.
		int size = actions.size();
		ContentValues[] values = new ContentValues[size];

		for (int i = 0; i < size; i++) {
			ActionItem item = actions.get(i);
			ContentValues itemValues = new ContentValues();
			itemValues.put("id", item.id);
			itemValues.put("name", item.name);
			itemValues.put("gid", gid);
			itemValues.put("duration", item.duration);
			itemValues.put("video_duration", item.videoDuration);
			itemValues.put("video", item.video);
			itemValues.put("cover", item.cover);
			itemValues.put("body_part", item.bodyPart);
			itemValues.put("equipment", item.equipment);
			itemValues.put("lever", item.lever);
			itemValues.put("count", item.count);
			itemValues.put("exgroup", item.exgroup);
			itemValues.put("description", item.description);
			values[i] = itemValues;
		}

		// All rows go in with one bulkInsert after the delete, e.g. 5 sub-actions give one call
		// with 5 ContentValues.
		resolver.bulkInsert(uri, values);
	}

	/**
	 * The request is started through ApiConnector, and this thread then waits on the latch with no
	 * timeout. An interrupt propagates out through backgroundWork.
	 */
	public ActionDetail loadAction() throws InterruptedException {
		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector apiConnector = new ApiConnector();
		ActionDetailRequest request = new ActionDetailRequest("https://api.fitness.example:443/v2", countDownLatch,
				activity.actionId);

		apiConnector.setHeaders(request.buildHeaders());

		// Keeping the FetchTask lets cancel() abort the request while this thread is still
		// waiting.
		this.fetchTask = apiConnector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet,
				request.getResponse());

		countDownLatch.await();
		return request.getDetail();
	}

	@Override
	public void cancel() {
		// fetchTask is null before loadAction has run or after an earlier cancel, and then only
		// the base cancel runs. Clearing it means a second cancel does not abort again.
		if (fetchTask != null) {
			fetchTask.abort();
			fetchTask = null;
		}
		super.cancel();
	}
}
