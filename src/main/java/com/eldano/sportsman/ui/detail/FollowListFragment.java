/*
 * Lists the users that one user follows as cards, with pull-to-refresh and load-more paging.
 * initViews reads the "id" argument, wires the adapter and listeners, and starts a first-page
 * FollowListTask. onRefresh cancels the stored task and starts over from the first page.
 * onLoadMore starts a next-page task unless the end was reached or a refresh is showing.
 * FollowListTask writes the cursor fields, the adapter and noMoreData back into this fragment when
 * each page returns.
 */
package com.eldano.sportsman.ui.detail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed2.UserCardAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;

public final class FollowListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, LoadMoreListener
{
	UserCardAdapter adapter;
	LoadMoreListView listView;
	SwipeRefreshLayout refreshLayout;
	boolean noMoreData; // true表示已到页面底部，没有更多内容可加载，false表示还可以继续滚动加载更多
	private FollowListTask loadTask;
	private String userId;
	// 分页信息
	String maxId;
	/**
	 * Paging cursor that FollowListTask sends as offset and lastid. It starts at "0" and is
	 * advanced from the last user of each non-empty page.
	 */
	String lastId;

	View emptyView;
	
	@Override
	public int getLayoutId()
	{
		return R.layout.follow_list_fragment;
	}
	
	@Override
	public void onClick(View v)
	{
	}
	
	@Override
	protected void initViews( View v, Bundle instance)
	{
		query.v(R.id.txtTitle).text(R.string.follow);
		query.v(R.id.btnBack).visible().clicked(new FollowBackClickListener(this));
	
		// These are the same "0" cursor values that FollowListTask.pre writes before a first-page
		// load.
		maxId = "0";
		lastId = "0";
		noMoreData = false;
		listView = (LoadMoreListView) v.findViewById(android.R.id.list);
		emptyView = query.v(android.R.id.empty).getView();
		refreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.refreshLayout);
		refreshLayout.setColorSchemeResources(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3,
				R.color.refresh_color4);
		ArrayList<UserItem> users = new ArrayList<>();
		adapter = new UserCardAdapter(context, users, query);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FollowItemClickListener(this));
		listView.setOnLoadMoreListener(this);
		refreshLayout.setOnRefreshListener(this);

		// getArguments must hold the "id" string here; every later refresh and page load reuses
		// this id.
		userId = getArguments().getString("id");
		loadTask = new FollowListTask(this, userId, FollowListTask.LOAD_FROM_LATEST);
		query.task(loadTask); // 启动数据获取线程
	}
	
	@Override
	protected String getPageName() {
		return "FollowListFragment";
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy()
	{
		// Releases the list's load-more footer before the base class runs its own teardown.
		listView.releaseFooter();
		super.onDestroy();
	}
	
	@Override
	public void onRefresh()
	{
		if (loadTask != null)
		{
			loadTask.cancel();
			// The footer is closed because the cancelled task may have been a next-page load.
			listView.finishLoadMore();
		}
		loadTask = new FollowListTask(this, userId, FollowListTask.LOAD_FROM_LATEST);
		query.task(loadTask); // 启动数据获取线程
	}

	@Override
	public void onLoadMore()
	{
		// noMoreData is set by an empty page and cleared only by a page that returns rows.
		if (noMoreData)
		{
			listView.finishLoadMore();
			return;
		}
		// While a pull-to-refresh is running, the scroll only closes the footer.
		if (refreshLayout.isRefreshing())
		{
			listView.finishLoadMore();
			return;
		}
		// Any stored task is cancelled before the next-page task replaces it and reads the cursor.
		if (loadTask != null)
		{
			loadTask.cancel();
			loadTask = null;
		}
		loadTask = new FollowListTask(this, userId, FollowListTask.LOAD_AFTER);
		query.task(loadTask); // 启动数据获取线程
	}

	@Override
	public boolean isLoadMoreDisabled()
	{
		// Exposes the same end-of-data flag that onLoadMore checks, through LoadMoreListener.
		return noMoreData;
	}}
