/*
 * Loads a tag's detail card and the first page of its feeds in one background job, for a
 * TagInfoFragment tab. backgroundWork issues two GET requests that share a latch of count two and
 * blocks until both have counted it down. It then returns the tag detail and keeps the feed list
 * in tagList. callback runs after that: it stops the fragment's refresh spinner, passes tagList to
 * the tab fragment found under TAG plus tabIndex, and rebinds the header card. cancel aborts the
 * tag-info request that request keeps.
 */
package com.eldano.sportsman.ui.detail2;

import android.support.v4.app.Fragment;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.network.tag.TagFeeds;
import com.eldano.sportsman.network.tag.TagInfoQuery;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class FeedListTask extends CocoTask  {

	FeedListTask(final TagInfoFragment f, final String name, final int type, final int index) {
		fragment = f;
		this.name = name;
		this.type = type;
		tabIndex = index;
	}

	@Override
	public void pre() {
		// Only sets refreshing when the swipe layout is not already showing it, for example when
		// the task was started by a pull-to-refresh.
		if (!fragment.refreshLayout.isRefreshing()) {
			fragment.refreshLayout.setRefreshing(true);
		}
	}
	
	final TagInfoFragment fragment;
	/**
	 * Written on the background thread by loadFeeds and read in onFeedsLoaded, which runs after
	 * backgroundWork returns.
	 */
	private List tagList;
	private FetchTask request;
	private String name;
	private int type;
	private int tabIndex;

	@Override
	public Object backgroundWork() throws UnsupportedEncodingException, InterruptedException {
		return loadFeeds();
	}

	@Override
	public void callback(Object object) {
		onFeedsLoaded((TagDetail) object);
	}
	
	public void onFeedsLoaded(TagDetail tag) {
		super.callback(tag);
		fragment.refreshLayout.setRefreshing(false);
		// The spinner is stopped before this check so it is not left running when the fragment is
		// gone or the tag failed to load; a null tag also means the feed list is not delivered to
		// the tab.
		if (fragment.isDetached() || fragment.getActivity() == null || tag == null) {
			return;
		}

		// For tabIndex 1 the lookup key is TAG followed by "1"; a tab that is missing or is not a
		// FeedListCallback gets nothing.
		Fragment f = fragment.fragmentManager.findFragmentByTag(TagInfoFragment.TAG + tabIndex);
		if (f instanceof FeedListCallback) {
			((FeedListCallback) f).onItemsLoaded(tagList);
		}
		
		fragment.tagInfo = tag;
		fragment.bindTagCard(fragment.headerView, tag);
	}
	
	@Override
	public void cancel() {
		if (request != null) {
			request.abort();
			request = null;
		}
		super.cancel();
	}
	
	public TagDetail loadFeeds() throws UnsupportedEncodingException, InterruptedException {
		// Count two, one per request; both query objects receive the latch, and await below waits
		// for both.
		CountDownLatch latch = new CountDownLatch(2);
		ApiConnector api = new ApiConnector();
		TagInfoQuery query = new TagInfoQuery("https://api.feedapp.example:443/v1", latch); //$NON-NLS-1$
		api.setHeaders(query.buildHeaders());	
		QueryParam ptype = new QueryParam("name", URLEncoder.encode(name, "UTF-8"), "?"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
		QueryParam ttype = new QueryParam("type", String.valueOf(type), "&"); //$NON-NLS-1$  //$NON-NLS-2$
		// When the first URL is built, the chain holds only name then type.
		ptype.setNext(ttype);
		request = api.newFetchTask(query.buildUrl(ptype), 
				null, HttpMethod.HttpGet, query.getResponse());

		//	tag feeds
		ApiConnector api2 = new ApiConnector();
		TagFeeds feeds = new TagFeeds("https://api.feedapp.example:443/v1", latch); //$NON-NLS-1$
		api2.setHeaders(feeds.buildHeaders());
		QueryParam offset = new QueryParam("offset", "0", "&");   //$NON-NLS-1$  //$NON-NLS-2$ 
		QueryParam limit = new QueryParam("limit", "21", "&"); //$NON-NLS-1$  //$NON-NLS-2$ 
		QueryParam lastid = new QueryParam("lastid", "0", "&"); //$NON-NLS-1$  //$NON-NLS-2$
		limit.setNext(lastid);
		offset.setNext(limit);
		// The paging parameters are linked only after the first URL is built, and ptype is reused
		// as the head, so the feeds URL carries name, type, offset 0, limit 21 and lastid 0.
		ttype.setNext(offset);
		api2.newFetchTask(feeds.buildUrl(ptype), 
				null, HttpMethod.HttpGet, feeds.getResponse());

		latch.await();

		TagDetail tag = query.queryTagInfo();
		tagList = feeds.queryTagFeeds();
		
		return tag;
	}



}
