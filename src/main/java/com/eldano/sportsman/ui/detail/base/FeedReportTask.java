/*
 * Reports a feed through a BlacklistFeedRequest and, on a 200, drops it from the list.
 * reportRemote POSTs for the feed id and blocks on a one-count latch held by the request before
 * reading its status. callback casts its argument to Integer for onReported. On a 200, onReported
 * sends message 1 with the feed id to the adapter's handler; otherwise it shows a short failure
 * toast.
 */
package com.eldano.sportsman.ui.detail.base;

import android.os.Message;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.BlacklistFeedRequest;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class FeedReportTask extends CocoTask {
	final FeedReportListener listener;
	private final FeedBack feed;

	FeedReportTask(FeedReportListener listener, FeedBack f) {
		super();
		this.listener = listener;
		feed = f;
	}

	@Override
	public Object backgroundWork() {
		return reportRemote();
	}

	@Override
	public void callback(Object object) {
		onReported((Integer) object);
	}

	public void onReported(Integer code) {
		super.callback(code);
		int code1 = code.intValue();
		if (code1 == 200) {

			Message msg = new Message();
			msg.what = 1;
			msg.obj = feed.feedId;
			listener.adapter.handler.sendMessage(msg);
		} else {
			ToastUtil.makeText(listener.adapter.context
					, R.string.feed_delete_fail, Toast.LENGTH_SHORT).show();
		}
	}

	public Integer reportRemote() {
		CountDownLatch lock = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		BlacklistFeedRequest request = new BlacklistFeedRequest(
				"https://api.photoapp.example:443/v1", lock, feed.feedId);
		connector.setHeaders(request.getHeaders());
		try {
			connector.newFetchTask(request.buildUrl(null), null,
					HttpMethod.HttpPost, request.getResponse());
			// Nothing else holds the latch, so the wait ends only when the request counts it down
			// or the thread is interrupted, in which case -1 is returned.
			lock.await();
			int status = request.handleResponse().intValue();
			return status;

		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return -1;
	}

}
