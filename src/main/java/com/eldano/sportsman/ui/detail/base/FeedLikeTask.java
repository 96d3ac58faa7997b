/*
 * Sends a report for one feed item as a CocoTask. backgroundWork builds a ReportFeedRequest for
 * the feed id, fires it as a POST through ApiConnector, and blocks on a one-count latch until that
 * request signals, then returns its status code. callback passes the code to onResult, which shows
 * success_report for 200 and shows nothing for any other code.
 */
package com.eldano.sportsman.ui.detail.base;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.ReportFeedRequest;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class FeedLikeTask extends CocoTask {

	private final FeedBack feedBack;

	/**
	 * Supplies the toast context, reached through owner.adapter.
	 */
	final FeedReportAltListener owner;

	FeedLikeTask(FeedReportAltListener owner, FeedBack feedBack) {
		this.owner = owner;
		this.feedBack = feedBack;
	}

	@Override
	public Object backgroundWork() throws JSONException {
		return sendLike();
	}

	@Override
	public void callback(Object result) {
		onResult((Integer) result);
	}

	/**
	 * On result process handler
	 */
	public void onResult(Integer result) {
		super.callback(result);
		if (result == 200) {
			// success
			ToastUtil.makeText(owner.adapter.context, R.string.success_report, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Send the feed report
	 * 
	 * @return status code, or -1 on failure
	 * @throws JSONException
	 *             errors
	 */
	public Integer sendLike() throws JSONException {
		// The same latch goes to ReportFeedRequest, and await below returns only once it counts
		// down, so submitReport reads a finished response.
		CountDownLatch request = new CountDownLatch(1);
		ApiConnector client = new ApiConnector();
		ReportFeedRequest ffwrap = new ReportFeedRequest("https://api.app.photofeed.example:443/v1", request,
				feedBack.feedId);
		client.setHeaders(ffwrap.buildHeaders());
		try {
			// Fire request async
			client.newFetchTask(ffwrap.buildUrl(null),
					ffwrap.buildBody(""),
					HttpMethod.HttpPost, ffwrap.getResponse());
			// Barrier
			request.await();
			return ffwrap.submitReport().intValue();

		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		// Reached only when the wait is interrupted; onResult treats -1 like any other non-200
		// code.
		return -1;
	}

}
