/*
 * Fetches one page of a tag's followers and writes it into TagFollowsFragment. loadType picks the
 * mode: 0 refreshes from the first page and replaces the adapter's items, while any other value
 * loads the next page and appends it. pre resets the cursor and shows the spinner for a refresh,
 * and backgroundWork blocks in fetchFeeds until the response latch is released. callback then
 * updates the cursor, the end flag, the list and the empty view. cancel aborts the request held in
 * request.
 */
package com.eldano.sportsman.ui.detail2;

import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedLikeItem;
import com.eldano.sportsman.network.tag.TagFollows;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 显示某一话题标签的关注用户列表
 */

class TagFollowsLoadTask extends CocoTask {

	final TagFollowsFragment fragment;
	private String tagId;
	/**
	 * 0 means refresh or first load; any other value is treated as load more.
	 */
	private int loadType;

	/* package */TagFollowsLoadTask(TagFollowsFragment fragment2, String tagId2,
			int type) {
		fragment = fragment2;
		tagId = tagId2;
		loadType = type;
	}

	@Override
	public Object backgroundWork() throws InterruptedException {
		return fetchFeeds();
	}

	@Override
	public void callback(final Object result) {
		onFeedsLoaded((List) result);
	}

	public void onFeedsLoaded(final List feeds) {
		super.callback(feeds);
		if (!fragment.isDetached() && fragment.getActivity() != null) {
			try {
				// The indicator for the current mode is always stopped first: the spinner for a
				// refresh, the footer for load more.
				if (loadType == 0) {
					fragment.refreshLayout.setRefreshing(false);
				} else {
					fragment.listView.finishLoadMore();
				}

				// A null list changes nothing beyond stopping the indicator, and the empty view
				// keeps its state.
				if (feeds != null) {

					fragment.emptyView.setVisibility(View.GONE);
					if (feeds.size() > 0) {
						FeedLikeItem feed = (FeedLikeItem) feeds
								.get(feeds.size() - 1);
						// The last follower becomes the cursor: its created time and user id are
						// the offset and lastid of the next page.
						fragment.offset = feed.getCreatedAt();
						fragment.lastId = feed.getUserId();
						if (loadType == 0) {
							fragment.adapter.setItems(feeds);
						} else {
							fragment.adapter.appendItems(feeds);
						}
						fragment.endReached = false;
					} else {
						// An empty page ends paging. On load more the adapter keeps its current
						// items; on refresh they are cleared and the empty view is shown.
						fragment.endReached = true;
						if (loadType == 0) {
							fragment.adapter.setItems(feeds);
							fragment.emptyView.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}

	}

	@Override
	public void pre() {
		if (loadType == 0) {
			// Resetting the cursor here makes fetchFeeds ask for the first page. The spinner is
			// turned on only if a pull gesture has not already started it.
			fragment.offset = "0";
			fragment.lastId = "0";
			if (!fragment.refreshLayout.isRefreshing()) {
				fragment.refreshLayout.setRefreshing(true);
			}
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

	public List fetchFeeds() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector apiConnector = new ApiConnector();
		TagFollows apiFollows = new TagFollows("https://api.app.appsite.example:443/v1",
				latch, tagId);

		apiConnector.setHeaders(apiFollows.buildHeaders());
		HttpMethod method = HttpMethod.HttpGet;

		// The chain runs offset, then limit, then lastid, and only the head carries '?'. The page
		// size is fixed at 15, and the tag id goes to the TagFollows constructor rather than into
		// the query.
		QueryParam offsetParam = new QueryParam("offset", fragment.offset, "?");
		QueryParam limitParam = new QueryParam("limit", "15", "&");
		QueryParam lastIdParam = new QueryParam("lastid", fragment.lastId, "&");

		limitParam.setNext(lastIdParam);
		offsetParam.setNext(limitParam);

		request = apiConnector.newFetchTask(apiFollows.buildUrl(offsetParam),
				null, method, apiFollows.getResponse());
		latch.await();
		return apiFollows.queryTagFollows();
	}
}
