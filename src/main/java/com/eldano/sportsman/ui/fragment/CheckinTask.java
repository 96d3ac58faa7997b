/*
 * Submits one check-in entry to the server off the UI thread and, when it succeeds, sends the user
 * to the record history screen. backgroundWork calls submitCheckin, which starts an asynchronous
 * POST through ApiConnector and then blocks on a one-count latch. That latch is handed to the Post
 * request, so the status is read only after the latch is released. callback then casts the
 * returned status and passes it to handleResult, which decides whether to navigate.
 */
package com.eldano.sportsman.ui.fragment;

import android.content.Intent;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.History.Entry;
import com.eldano.sportsman.network.History.Post;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class CheckinTask extends CocoTask {
	final OtherEditFragment fragment;

	/**
	 * The entry is kept until the background step serialises it as the request body.
	 */
	private Entry entry;

	@Override
	public Object backgroundWork() {
		return submitCheckin();
	}

	@Override
	public void callback(Object result) {
		handleResult((Integer) result);
	}

	CheckinTask(OtherEditFragment f, Entry entry) {
		super();
		fragment = f;
		this.entry = entry;
	}

	public void handleResult(Integer result) {
		super.callback(result);
		// Only an exact 200 counts as success. A null from a failed submit, or any other code,
		// leaves the screen as it is.
		if (result != null && result == 200) {
			DialogUtils.showMessage(fragment.context, "打卡成功");
			SyncService.requestSync(fragment.context.getApplicationContext());
			Intent intent = new Intent(fragment.context.getApplicationContext(),
					OpenActivity.class);
			// CLEAR_TOP removes any activities stacked above an existing OpenActivity, so the
			// history screen is not pushed on top of the edit flow.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fragmentname",
					RecordHistoryFragment.class.getName());
			fragment.context.startActivity(intent);
			// The fragment may already be detached when the callback arrives, so the activity is
			// finished only if it is still present.
			if (fragment.getActivity() != null) {
				fragment.getActivity().finish();
			}
		}
	}

	public Integer submitCheckin() {
		// Stays null if building the JSON body fails or the wait is interrupted, and handleResult
		// treats null as failure.
		Integer resultCode = null;
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		Post request = new Post("https://api.app.example:443/v1", latch);
		connector.setHeaders(request.buildHeaders());
		try {
			connector.newFetchTask(request.buildUrl((QueryParam) null),
					request.buildBody(entry), HttpMethod.HttpPost,
					request.getResponse());
			// Blocks the background thread until the latch given to Post is counted down. Reading
			// getResult before that would miss the reply.
			latch.await();
			resultCode = request.getResult();
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return resultCode;
	}

}
