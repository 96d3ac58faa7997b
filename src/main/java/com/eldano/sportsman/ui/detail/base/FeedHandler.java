/*
 * Applies server-side removals to the local list on the looper it is given. For message 1, it
 * removes the feed from the adapter's list using a probe FeedBack that holds only the id, which
 * matches only if FeedBack equality goes by feedId. It then refreshes the view and deletes the row
 * with that id from the feeds content provider. Other message codes are ignored, and exceptions
 * are logged.
 */
package com.eldano.sportsman.ui.detail.base;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.util.Logger;

class FeedHandler extends Handler {
	final FeedAdapter adapter;

	FeedHandler(FeedAdapter adapter, Looper loop) {
		super(loop);
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// message 1 carries the id of a feed to drop from the list and the local store
			if (msg.what == 1) {
				String fid = (String) msg.obj;
				FeedBack f = new FeedBack();
				f.feedId = fid;
				adapter.feeds.remove(f);
				adapter.notifyDataSetChanged();
				Uri uri = FeedsContract.CONTENT_URI;
				adapter.context.getContentResolver().delete(
						uri, "id=?", new String[] { fid });
			}
		} catch (Exception ex) {
			Logger.reportError(ex);
		}

	}

}
