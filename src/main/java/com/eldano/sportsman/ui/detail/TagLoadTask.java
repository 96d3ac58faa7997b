/*
 * Fetches one page of a user's tags for a UserTagFragment. fetchTags builds an offset, limit and
 * lastid query with a page size of 15, blocks on a latch until the response handler releases it,
 * and returns the parsed list. deliverResult moves the fragment's paging cursor forward and then
 * either replaces or appends the adapter's tags, depending on refresh.
 */
package com.eldano.sportsman.ui.detail;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.tag.GetTagList;
import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

 class TagLoadTask extends CocoTask {
	/**
	 * When true, this requests the first page with offset and lastid of "0" and replaces the list.
	 * When false, it continues from the fragment's saved cursor and appends.
	 */
	boolean refresh;
	private FetchTask request;

	@Override
	public Object backgroundWork() throws InterruptedException {
		List result = fetchTags();
		return result;
	}

	@Override
	public void callback(Object result) {
		List mList = (List) result;
		deliverResult(mList);
	}

	private final UserTagFragment fragment;

	TagLoadTask(UserTagFragment fragment) {
		this.fragment = fragment;
	}

	public void deliverResult(final List data) {
		super.callback(data);
		try {
			if (fragment.isDetached() || fragment.getActivity() == null) {
				return;
			}
			if (data != null) {
				if (data.size() > 0) {
					// The last tag on the page becomes the cursor for the next page. For example,
					// if the page ends with description "1700" and id "42", the next request uses
					// offset 1700 and lastid 42.
					TagBack pre = (TagBack) data.get(data.size() - 1);
					fragment.lastOffset = pre.getDescription();
					fragment.lastId = pre.getId();
				} else {
					// An empty page marks the end of the data, so onLoadMore stops queuing tasks
					// and isLoadMoreDisabled returns true.
					fragment.noMoreData = true;
				}
				if (refresh) {
					// The page is saved only on refresh, and saveTagsToDatabase writes it only
					// when the user is the logged-in one.
					fragment.saveTagsToDatabase(data);
					fragment.adapter.setTags(data);
				} else {
					fragment.adapter.addTags(data);
				}
			}
			// This runs even when data is null, so the list's load-more footer is always finished.
			fragment.listView.finishLoadMore();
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

	public List fetchTags() throws InterruptedException {
		String session = MyApplication.getInstance().getSessionToken();
		if (session == null) {
			return null;
		}
		final CountDownLatch latch = new CountDownLatch(1);

		ApiConnector connector = new ApiConnector();

		GetTagList tagList = new GetTagList("https://api.fitness.example:443/v1", latch, fragment.userId);

		connector.setHeaders(tagList.buildHeaders());

		QueryParam param = null;
		// The three parameters are chained in the order offset, limit, lastid, and only the first
		// uses "?".
		if (refresh) {
			param = new QueryParam("offset", "0", "?");
			QueryParam limit = new QueryParam("limit", "15", "&");
			QueryParam lastid = new QueryParam("lastid", "0", "&");
			limit.setNext(lastid);
			param.setNext(limit);
		} else {

			param = new QueryParam("offset", fragment.lastOffset, "?");
			QueryParam limit = new QueryParam("limit", "15", "&");
			QueryParam lastid = new QueryParam("lastid", fragment.lastId, "&");
			limit.setNext(lastid);
			param.setNext(limit);

		}

		request = connector.newFetchTask(tagList.buildUrl(param), null, HttpMethod.HttpGet, tagList.getResponse());
		// wait until the response handler releases the latch
		latch.await();
		List tagBacks = tagList.fetchTagList();

		return tagBacks;

	}
}
