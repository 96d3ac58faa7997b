/*
 * Lists the users who follow one tag, whose id comes from the "id" argument, with pull-to-refresh
 * and load-more paging. Each page is fetched by a TagFollowsLoadTask: type 0 asks for a fresh
 * first page and type 1 for the next page. That task writes offset, lastId and endReached back
 * into the package fields here, and the next task reads offset and lastId as its cursor. Only the
 * newest task is kept in loadTask.
 */
package com.eldano.sportsman.ui.detail2;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FollowListAdapter;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;

public class TagFollowsFragment extends BaseFragment implements
		OnRefreshListener, LoadMoreListener {

	SwipeRefreshLayout refreshLayout;
	FollowListAdapter adapter;
	LoadMoreListView listView;
	View emptyView;
	/**
	 * Paging cursor, sent as offset and lastid; "0" for both means the first page.
	 */
	String offset;
	String lastId;
	private String tagId;

	/**
	 * Set by TagFollowsLoadTask when a page comes back empty and cleared by a non-empty one; while
	 * set, load more is disabled.
	 */
	boolean endReached;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tag_follows;
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		query.v(R.id.title).text(R.string.action_code_follows);
		query.v(R.id.btnOK).visible().clicked(new FinishOnClickListener(this));
		offset = "0";
		lastId = "0";
		endReached = false;
		listView = (LoadMoreListView) rootView.findViewById(android.R.id.list);
		emptyView = query.v(android.R.id.empty).getView();

		refreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);

		refreshLayout.setColorSchemeResources(R.color.color_swiperefresh1,
				R.color.color_swiperefresh2, R.color.color_swiperefresh3,
				R.color.color_swiperefresh4);

		ArrayList items = new ArrayList();
		adapter = new FollowListAdapter(context, items, query);
		listView.setAdapter(adapter);

		listView.setOnLoadMoreListener(this);
		refreshLayout.setOnRefreshListener(this);
		tagId = getArguments().getString("id");
		// The first load uses type 0, so the task resets the cursor and shows the refresh spinner.
		loadTask = new TagFollowsLoadTask(this, tagId, 0);
		query.task(loadTask);
	}

	@Override
	public void onRefresh() {
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new TagFollowsLoadTask(this, tagId, 0);
		query.task(loadTask);
	}

	@Override
	public void onDestroy() {
		// The footer is released before super.onDestroy tears the fragment down.
		listView.releaseFooter();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// At the end, the footer is closed at once so the list does not stay in a loading state.
		// Otherwise the running task is cancelled, which aborts its request, before a type 1 task
		// fetches the page after the current cursor.
		if (endReached) {
			listView.finishLoadMore();
		} else {
			if (loadTask != null) {
				loadTask.cancel();
				loadTask = null;
			}
			loadTask = new TagFollowsLoadTask(this, tagId, 1);
			query.task(loadTask);
		}
	}

	@Override
	public boolean isLoadMoreDisabled() {
		return endReached;
	}

	@Override
	public void onClick(View v) {
		// 什么不做
	}

	private TagFollowsLoadTask loadTask;

	@Override
	protected String getPageName() {
		return TagFollowsFragment.class.getSimpleName();
	}
}
