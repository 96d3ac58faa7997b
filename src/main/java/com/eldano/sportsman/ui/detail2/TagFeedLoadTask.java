/*
 * Loads one page of feeds for a topic tag and appends them to TagFeedFragment's list, starting
 * from that fragment's paging cursor. backgroundWork runs fetchFeeds, which builds the query,
 * starts the HTTP request and blocks until the latch is released. callback hands the list to
 * onFeedsLoaded, which moves the cursor to the last item and closes the load-more footer. cancel
 * aborts the in-flight request before the base task is cancelled.
 */
package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.tag.TagFeeds;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 显示某一话题标签的Feed
 */

class TagFeedLoadTask extends CocoTask {

	final TagFeedFragment fragment;

	/* package */TagFeedLoadTask(TagFeedFragment tagFeedFragment) {
		fragment = tagFeedFragment;
	}

	@Override
	public Object backgroundWork() throws UnsupportedEncodingException,
			InterruptedException {
		return fetchFeeds();
	}

	@Override
	public void callback(final Object result) {
		onFeedsLoaded((List) result);
	}

	public void onFeedsLoaded(final List feeds) {
		// The base callback runs first. Results are applied only while the fragment is attached
		// and still has an activity, because a closed page has no list to update.
		super.callback(feeds);
		try {
			if (!fragment.isDetached() && fragment.getActivity() != null) {
				if (feeds != null) {
					if (feeds.size() > 0) {
						// The last item becomes the cursor: its createdAt and feedId are the
						// offset and lastId the next request sends. An empty page sets the end
						// flag instead. A null list leaves the cursor and the flag unchanged but
						// still closes the footer.
						FeedBack feed = (FeedBack) feeds.get(feeds.size() - 1);
						fragment.offset = feed.createdAt;
						fragment.lastId = feed.feedId;
					} else {
						fragment.reachedEnd = true;
					}
					fragment.adapter.appendFeeds(feeds);
				}
				fragment.listView.finishLoadMore();
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}

	}

	@Override
	public void cancel() {
		if (request != null) {
			request.abort();
			request = null;
		}
		super.cancel();
	}

	private FetchTask request;

	public List fetchFeeds() throws UnsupportedEncodingException,
			InterruptedException {
		// The latch is handed only to TagFeeds, so the await below blocks this background thread
		// until that object counts it down.
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector apiConnector = new ApiConnector();
		TagFeeds apiTagFeeds = new TagFeeds("https://api.app.appsite.example:443/v1", latch);

		apiConnector.setHeaders(apiTagFeeds.buildHeaders());
		HttpMethod method = HttpMethod.HttpGet;

		// The params form a chain headed by name, so only the head uses '?' and the rest use '&'.
		// The tag name is URL-encoded as UTF-8, so "a b" is sent as "a+b". The page size is fixed
		// at 15.
		QueryParam nameParam = new QueryParam("name",
				URLEncoder.encode(fragment.tagName, "UTF-8"), "?");
		QueryParam typeParam = new QueryParam("type",
				String.valueOf(fragment.tagType), "&");
		QueryParam offsetParam = new QueryParam("offset", fragment.offset, "&");
		QueryParam limitParam = new QueryParam("limit", "15", "&");

		QueryParam lastIdParam = new QueryParam("lastid", fragment.lastId, "&");
		limitParam.setNext(lastIdParam);
		offsetParam.setNext(limitParam);
		typeParam.setNext(offsetParam);
		nameParam.setNext(typeParam);

		request = apiConnector.newFetchTask(apiTagFeeds.buildUrl(nameParam),
				null, method, apiTagFeeds.getResponse());
		latch.await();
		return apiTagFeeds.queryTagFeeds();
	}
}
