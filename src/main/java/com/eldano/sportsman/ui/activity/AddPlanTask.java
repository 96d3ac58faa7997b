/*
 * Adds the current action to the user's plan. On a background thread it reads the stored plan in
 * sindex order, builds parallel id and type lists, and appends the current action as a group if it
 * is absent. It then PUTs the whole plan to the server and blocks on a latch until the response
 * arrives. On the UI thread, a 200 status inserts the action as the last local plan row, switches
 * the buttons to their added state and starts the download; any other status shows a failure
 * toast.
 */
package com.eldano.sportsman.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.plan.PlanLists;
import com.eldano.sportsman.network.plan.PlanPut;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class AddPlanTask extends CocoTask {
	final ActionInfoActivity activity;

	AddPlanTask(ActionInfoActivity activity) {
		this.activity = activity;
	}

	public Integer syncPlanWithNew() {
		Uri uri = PlanContract.CONTENT_URI;
		// Column 0 is id and column 1 is type, and the loop reads them by index, so this order
		// must not change.
		String[] projection = new String[] { "id", "type" };

		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, "sindex ASC");
		PlanLists lists = new PlanLists();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String actionId = cursor.getString(0);
				int type = cursor.getInt(1);
				// Stored type codes map to server names: 1 to long, 2 to group, anything else to
				// short. One type and one id are added per row, so both lists stay aligned by
				// position.
				if (type == 1) {
					lists.addType("long");

				} else if (type == 2) {
					lists.addType("group");
				} else {
					lists.addType("short");
				}

				lists.addId(actionId);
			} while (cursor.moveToNext());
		}

		CursorUtils.closeCursor(cursor);
		// 400 remains the result only when the body cannot be built or the wait is interrupted, so
		// onAdded treats either case as a failure.
		int ret = 400;

		// Make sure the current action is part of the uploaded plan
		if (!lists.containsId(activity.actionId)) {
			lists.addId(activity.actionId);
			lists.addType("group");

		}

		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();

		PlanPut put = new PlanPut("https://api.fitness.example:443/v2", countDownLatch);

		connector.setHeaders(put.buildHeaders());

		try {
			connector.newFetchTask(put.buildUrl((QueryParam) null), put.buildBody(lists), HttpMethod.HttpPut,
					put.getResponse());
			// This await has no timeout, so the background thread stays blocked until the latch
			// passed to PlanPut is counted down.
			countDownLatch.await();
			ret = put.putPlan();
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}

		return ret;
	}

	@Override
	public Object backgroundWork() {
		return syncPlanWithNew();
	}

	@Override
	public void callback(Object result) {
		onAdded((Integer) result);
	}

	public void onAdded(Integer code) {
		super.callback(code);

		// This check covers a null result, the 400 fallback and any non-200 server status.
		if (code == null || code != 200) {
			ToastUtil.makeText(this.activity, R.string.request_failed, Toast.LENGTH_SHORT).show();

			return;
		}

		// sindex is set to the count from CursorUtils.countRecords, which places the new row after
		// rows with smaller sindex under the ascending order used in syncPlanWithNew.
		int size = CursorUtils.countRecords(activity.getApplicationContext());
		ContentValues insertValues = new ContentValues();
		insertValues.put("id", this.activity.actionId);
		insertValues.put("name", this.activity.actionName);
		insertValues.put("cover", activity.coverUrl);
		// Type 2 matches the group type this action was sent with.
		insertValues.put("type", 2);
		insertValues.put("sindex", size);

		Uri newUri = activity.getContentResolver().insert(PlanContract.CONTENT_URI, insertValues);

		// The button changes and the download happen only when the local insert returns a Uri; a
		// null Uri leaves the screen as it was.
		if (newUri != null) {
			activity.query.v(R.id.play).text(R.string.added_to_plan);
			// The "added" tag here is what RemovePlanTask resets to "none".
			activity.query.v(R.id.action_plus).tag("added");
			activity.query.v(R.id.store_info_remove).visible().clicked(activity);

			activity.startDownload();
		}
	}
}
