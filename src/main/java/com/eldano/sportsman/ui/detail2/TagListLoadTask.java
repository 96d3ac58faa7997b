/*
 * Fetches the next page of a tag's feeds for TagListFragment. fetchTags builds a GET request from
 * the fragment's name, type, offset and lastId with limit 15, blocks until the response latch
 * reaches zero, and returns the parsed list. onTagsLoaded then moves the fragment's paging values
 * to the last item, marks the end on an empty page, appends the items and closes the load-more
 * footer.
 */
package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.tag.TagFeeds;
import com.eldano.sportsman.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class TagListLoadTask extends CocoTask {
 

	TagListLoadTask(final TagListFragment f) { 
		fragment = f;
	}

	final TagListFragment fragment;
	/**
	 * Kept so that cancel can abort the request.
	 */
	private FetchTask request;

	
	@Override
	public Object backgroundWork() throws UnsupportedEncodingException,
	InterruptedException {
		return fetchTags();
	}

	@Override
	public void callback(final Object object) {
		onTagsLoaded((List) object);
	}


	public void onTagsLoaded(final List list) {
		super.callback(list);
		// A detached fragment returns here, before the footer is closed.
		if (fragment.isDetached() || fragment.getActivity() == null) {
			return;
		}
		
		try {
			if (list != null) {
				if (list.size() > 0) {
					// The last item becomes the start of the next page; for example, a page ending
					// in a feed with createdAt "500" sends offset 500 next time.
					FeedBack last = (FeedBack) list.get(list.size() - 1);
					fragment.offset = last.createdAt;
					fragment.lastId = last.feedId;
				} else {
					fragment.noMore = true;
				}

				fragment.adapter.appendItems(list);
			}
			// Runs for null, empty and full pages alike, so the footer closes after every load
			// that reaches this point.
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

	 
	public List fetchTags() throws UnsupportedEncodingException, InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector api = new ApiConnector();
		TagFeeds query = new TagFeeds("https://api.feedapp.example:443/v1", latch); //$NON-NLS-1$
		api.setHeaders(query.buildHeaders());	
		// The tag name is URL-encoded as UTF-8 before it goes into the query string.
		QueryParam ptype = new QueryParam("name", URLEncoder.encode(fragment.name, "UTF-8"), "?"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
		QueryParam ttype = new QueryParam("type", String.valueOf(fragment.type), "&"); //$NON-NLS-1$  //$NON-NLS-2$
		QueryParam offset = new QueryParam("offset", fragment.offset, "&");   //$NON-NLS-1$  //$NON-NLS-2$ 
		QueryParam limit = new QueryParam("limit", "15", "&"); //$NON-NLS-1$  //$NON-NLS-2$ 
		QueryParam lastid = new QueryParam("lastid", fragment.lastId, "&"); //$NON-NLS-1$  //$NON-NLS-2$
		// The chain is built from its tail, giving name, type, offset, limit, lastid; only the
		// head uses "?".
		limit.setNext(lastid);
		offset.setNext(limit);
		ttype.setNext(offset);
		ptype.setNext(ttype);
		request = api.newFetchTask(query.buildUrl(ptype), 
				null, HttpMethod.HttpGet, query.getResponse());

		latch.await();

		return query.queryTagFeeds();
	}

}
