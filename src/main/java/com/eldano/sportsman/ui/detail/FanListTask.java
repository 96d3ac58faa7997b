/*
 * Fetches one page of a user's fans off the main thread and applies it to FanListFragment. For a
 * first-page load, pre resets the cursor and shows the refresh spinner. backgroundWork runs
 * loadPage, which sends a GET with offset, limit and lastid, then blocks on a latch until
 * GetFanList signals a response. callback passes the list to showResult, which stops the matching
 * indicator and updates the adapter, cursor, empty view and noMoreData. cancel aborts any
 * in-flight request before the task's own cancel runs.
 */
package com.eldano.sportsman.ui.detail;

import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.GetFanList;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class FanListTask extends CocoTask
{
	
	private int mode; // 加载模式，LOAD_AFTER表示加载新的分页，LOAD_FROM_LATEST表示从最新开始加载
	static final int LOAD_AFTER = 1;
	static final int LOAD_FROM_LATEST = 0;
	private FetchTask request;
	private String userId;
	final FanListFragment fragment;
	
    public Object backgroundWork() throws InterruptedException
    {
    	return loadPage();
    }
    
    @SuppressWarnings("unchecked")
	public void callback(Object obj)
    {
		// The cast is unchecked: loadPage returns a raw List that is read here as UserItem
		// entries.
		showResult((List<UserItem>)obj);
    }
    
	FanListTask(FanListFragment fragment, String id, int mode)
	{
		this.fragment = fragment;
		this.userId = id;
		this.mode = mode;
	}

	public void showResult(List<UserItem> resp)
	{
		// The base callback runs first, before the detach check, so it is reached even when the
		// screen is gone.
		super.callback(resp);
		try
		{
			// Once the fragment is detached or has no activity, no view is touched.
			if (fragment.isDetached() || fragment.getActivity() == null)
			{
				return;
			}
			// Only the indicator that started this load is stopped: the spinner for a first page,
			// the footer for a next page.
			if (mode == LOAD_FROM_LATEST)
			{
				fragment.refreshLayout.setRefreshing(false);
			}
			else
			{
				fragment.listView.finishLoadMore();
			}
			if (resp != null)
			{
				// Any non-null response hides the empty view; an empty refresh shows it again below.
				fragment.emptyView.setVisibility(View.GONE);
				if (resp.size() > 0)
				{
					// The last row supplies the next cursor: its relation becomes the offset and
					// its id becomes the lastid. For example, a last row with relation "120" and
					// id "u9" makes the next request use offset 120 and lastid u9.
					UserItem ri = resp.get(resp.size() - 1);
					fragment.maxId = ri.getRelation();
					fragment.lastId = ri.getId();
					// 直接应用显示数据
					if (mode == LOAD_FROM_LATEST)
						fragment.adapter.setUsers(resp);
					else
						fragment.adapter.addUsers(resp);
					fragment.noMoreData = false;
				}
				else
				{
					// An empty page marks the end. An empty refresh clears the adapter and shows
					// the empty view; otherwise the adapter is left as it is. loadMore
					// stops sending requests.
					if (mode == LOAD_FROM_LATEST)
					{
						fragment.adapter.setUsers(resp);
						fragment.emptyView.setVisibility(View.VISIBLE);
					}
					fragment.noMoreData = true;
				}
			}
			else
			{
				// A null list counts as a failed request. Only a first-page load shows a message;
				// a failed next page leaves the list, the cursor and noMoreData as they were.
				if (mode == LOAD_FROM_LATEST)
				{
					DialogUtils.showMessage(fragment.context,
							R.string.net_disabled);
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions raised while updating views are reported, not thrown back to the caller.
			Logger.reportError(e);
		}
		
	}

	public void pre()
	{
		if (mode == LOAD_FROM_LATEST)
		{
			// A first-page load always requests from the start, however far the list had paged.
			fragment.maxId = "0";
			fragment.lastId = "0";
			if (!fragment.refreshLayout.isRefreshing())
				fragment.refreshLayout.setRefreshing(true);
		}
	}

	
	@Override
	public void cancel()
	{
		if (request != null)
		{
			// loadPage sets request on the background thread, so request can still be null here if
			// the fetch has not been created yet.
			request.abort();
			request = null;
		}
		super.cancel();
	}

	/*
	 * 从远程加载数据
	 */
	@SuppressWarnings("rawtypes")
	public List loadPage() throws InterruptedException
	{
		List<UserItem> users = null;
		CountDownLatch signal = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		GetFanList getFans = new GetFanList("https://api.example:443/v1", signal, userId);
		connector.setHeaders(getFans.buildHeaders());
		QueryParam param_offset = new QueryParam("offset",
				fragment.maxId, "?");
		QueryParam param_limit = new QueryParam("limit",
				"15", "&");
		QueryParam param_lastid = new QueryParam("lastid",
				fragment.lastId, "&");
		param_limit.setNext(param_lastid);
		// The parameters are chained offset, then limit, then lastid, each with its own separator.
		// A first page therefore sends offset 0, limit 15 and lastid 0.
		param_offset.setNext(param_limit);

		request = connector.newFetchTask(
										getFans.buildUrl(param_offset), 
										null, 
										HttpMethod.HttpGet,
										getFans.getResponse()
										);

		// Blocks the background thread until GetFanList releases the latch; an interrupt leaves as
		// InterruptedException.
		signal.await();
		users = getFans.fetchFans();
		return users;
	}
}
