/*
 * Removes the current action from the user's plan. The background step re-reads the stored plan in
 * sindex order, leaves out the current action, and PUTs the remaining list to the server, blocking
 * on a latch until it answers. On a 200 status the UI step deletes the local plan row, notifies
 * observers, and resets the buttons and progress bar to the not-added state. It also cancels video
 * downloads when status is 1 and hides the plan tip. Any other status returns silently, with no
 * toast.
 */
package com.eldano.sportsman.ui.activity;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.plan.PlanLists;
import com.eldano.sportsman.network.plan.PlanPut;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class RemovePlanTask extends CocoTask {
	final ActionInfoActivity activity;

	RemovePlanTask(ActionInfoActivity activity) {
		this.activity = activity;
	}

	public Integer syncPlan() {
		Uri uri = PlanContract.CONTENT_URI;
		String[] projection = new String[] { "id", "type" };

		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, "sindex ASC");
		PlanLists lists = new PlanLists();

		// Collect the plan without the current action
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String actionId = cursor.getString(0);

				// Every row with the current id is skipped, so duplicate rows for it are dropped
				// as well.
				if (!actionId.equals(activity.actionId)) {
					int type = cursor.getInt(1);

					// This uses the same mapping as AddPlanTask: 1 is long, 2 is group, and
					// anything else is short.
					if (type == 1) {
						lists.addType("long");

					} else if (type == 2) {
						lists.addType("group");
					} else {
						lists.addType("short");
					}

					lists.addId(actionId);
				}
			} while (cursor.moveToNext());
		}

		CursorUtils.closeCursor(cursor);
		// 400 is returned only if building the body throws JSONException or the wait is
		// interrupted; otherwise the putPlan result is returned from inside the try.
		int code = 400;

		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		PlanPut put = new PlanPut("https://api.fitness.example:443/v2", countDownLatch);
		connector.setHeaders(put.buildHeaders());

		try {
			connector.newFetchTask(put.buildUrl((QueryParam) null), put.buildBody(lists), HttpMethod.HttpPut,
					put.getResponse());
			// This wait has no timeout and ends only when the latch given to PlanPut is counted
			// down.
			countDownLatch.await();
			return put.putPlan();
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}

		return code;
	}

	@Override
	public Object backgroundWork() {
		return syncPlan();
	}

	@Override
	public void callback(Object result) {
		onRemoved((Integer) result);
	}

	public void onRemoved(Integer code) {
		super.callback(code);

		// A null or non-200 status leaves the local plan and the screen unchanged.
		if (code == null || code != 200) {
			return;
		}

		Uri uri = PlanContract.CONTENT_URI;
		// Deletes every plan row with this id, and ret is the number of rows removed.
		int ret = activity.getContentResolver().delete(uri, "id=?",
				new String[] { activity.actionId });

		// The UI is reset only when a row was actually deleted; if no row matched, nothing
		// changes.
		if (ret > 0) {
			// Observers registered on the plan URI are told to requery, so lists showing the plan
			// drop the removed action.
			activity.getContentResolver().notifyChange(uri, null);

			activity.query.v(R.id.play).background(R.drawable.btn_red_small).text(R.string.add_plan);
			activity.query.v(R.id.action_plus).tag("none").clicked(activity);
			activity.query.v(R.id.store_info_remove).gone();
			activity.progressBar.setVisibility(View.GONE);

			// When status is 1 and an adapter exists, each listed item's video download is
			// cancelled. A failure on one item is reported without stopping the rest, and the
			// progress is then cleared.
			if (activity.status == 1) {

				if (activity.adapter != null) {

					List<ActionItem> items = activity.adapter.getItems();
					for (ActionItem item : items) {
						try {
							activity.downloadController.cancelDownload(item.video);
						} catch (Exception ex) {
							Logger.reportError(ex);
						}
					}
					activity.progressBar.setProgress(0);
				}
			}

			// status is reset to 0 whether or not any downloads were cancelled.
			activity.status = 0;

			// The header's plan tip is hidden only when hintState is 0.
			if (activity.hintState == 0) {
				View headView = activity.headerView.findViewById(R.id.action_plan_tip);
				headView.setVisibility(View.GONE);
			}
		}
	}
}
