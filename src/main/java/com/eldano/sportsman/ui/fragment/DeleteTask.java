/*
 * Deletes one plan by uploading the full list of remaining plans to the server, then removing the
 * row locally once the server accepts it. backgroundWork calls uploadPlan, which reads every plan
 * in sindex order, skips recordId, PUTs the rest and waits on a latch for the status. callback
 * passes that status to handleResult. The server is updated first, so a failed request leaves the
 * local table unchanged.
 */
package com.eldano.sportsman.ui.fragment;

import android.database.Cursor;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.PlanContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.plan.PlanLists;
import com.eldano.sportsman.network.plan.PlanPut;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class DeleteTask extends CocoTask {
	final HomeListFragment fragment;
	/**
	 * Id of the plan being removed. It is matched both when building the upload and in the local
	 * delete.
	 */
	private String recordId;

	@Override
	public Object backgroundWork() {
		return uploadPlan();
	}

	@Override
	public void callback(Object result) {
		handleResult((Integer) result);
	}

	DeleteTask(HomeListFragment f, String recordId) {
		super();
		fragment = f;
		this.recordId = recordId;
	}

	public void handleResult(Integer result) {
		super.callback(result);
		// The local row is deleted only after the server answers 200. The default 400 from a
		// failed upload keeps it.
		if (result != null && result == 200) {
			Uri uri = PlanContract.CONTENT_URI;
			int num = fragment.context.getContentResolver().delete(uri,
					"id=?", new String[] { recordId });
			// Observers of the plan URI are notified only when a row was actually removed.
			if (num > 0) {
				fragment.context.getContentResolver().notifyChange(uri, null);
			}
		}
	}

	public Integer uploadPlan() {
		Uri uri = PlanContract.CONTENT_URI;
		String[] projection = new String[] { "id", "type", };
		Cursor c = null;
		// Rows come in ascending sindex order, and each kept row adds one type and one id in step,
		// so position i in both lists describes the same plan.
		c = fragment.context.getContentResolver().query(uri, projection, null,
				null, "sindex ASC");

		// Collect the remaining plans, skipping the one being deleted
		PlanLists planLists = new PlanLists();
		if (c != null && c.moveToFirst()) {
			do {
				String id = c.getString(0);
				if (!id.equals(recordId)) {
					int type = c.getInt(1);
					// Type 1 maps to long, type 2 to group, and any other value maps to short. For
					// example, type 3 or 0 is sent as short.
					if (type == 1) {
						planLists.addType("long");
					} else if (type == 2) {
						planLists.addType("group");
					} else {
						planLists.addType("short");
					}
					planLists.addId(id);
				}
			} while (c.moveToNext());
		}
		CursorUtils.closeCursor(c);
		// Starts at 400 so that a JSON or interrupt failure returns a non-success code, which
		// handleResult ignores.
		Integer resultCode = 400;
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		PlanPut request = new PlanPut("https://api.app.example:443/v2", latch);
		connector.setHeaders(request.buildHeaders());
		try {
			connector.newFetchTask(request.buildUrl((QueryParam) null),
					request.buildBody(planLists), HttpMethod.HttpPut,
					request.getResponse());
			// Waits until the latch passed to PlanPut is released before the status is read.
			latch.await();
			resultCode = request.putPlan();
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return resultCode;
	}
}
