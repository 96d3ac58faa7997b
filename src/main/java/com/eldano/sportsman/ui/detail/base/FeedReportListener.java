/*
 * Action-sheet callback for the first report item: any selection queues a FeedReportTask for the
 * feed on the adapter's query object.
 */
package com.eldano.sportsman.ui.detail.base;

import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class FeedReportListener implements ActionSheetCallback {
	private final FeedBack feed;
	final FeedAdapter adapter;

	FeedReportListener(FeedAdapter adapter, FeedBack f) {
		this.adapter = adapter;
		feed = f;
	}

	@Override
	public void onItemSelected(int whichButton) {
		adapter.query.task(new FeedReportTask(this, feed));
	}
}
