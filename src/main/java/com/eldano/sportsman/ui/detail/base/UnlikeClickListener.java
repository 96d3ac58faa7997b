/*
 * Action-sheet callback that, on selection, queues a FeedUnlikeTask for its feed on the adapter's
 * query, ignoring which index was picked.
 */
package com.eldano.sportsman.ui.detail.base;

import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;

class UnlikeClickListener implements ActionSheetCallback {

	final FeedAdapter owner;

	private final FeedBack feedBack;

	UnlikeClickListener(FeedAdapter owner, FeedBack feedBack) {
		this.owner = owner;
		this.feedBack = feedBack;
	}

	@Override
	public void onItemSelected(int index) {
		owner.query.task(new FeedUnlikeTask(this, feedBack));
	}

}
