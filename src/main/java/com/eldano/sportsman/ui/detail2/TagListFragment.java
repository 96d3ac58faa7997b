/*
 * Shows one tag's feeds in a paged grid. The first page arrives through onItemsLoaded, which
 * FeedListTask calls after finding this fragment by tag. onLoadMore then runs TagListLoadTask,
 * which reads name, type, offset and lastId from this fragment and writes the new paging values
 * back. noMore stops further paging once a page comes back empty.
 */
package com.eldano.sportsman.ui.detail2;

import android.os.Bundle;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.detail.base.FeedImageGridAdapter;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.widget.LoadMoreListView;
import com.eldano.sportsman.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TagListFragment extends BaseFragment implements FeedListCallback, LoadMoreListener{

	LoadMoreListView listView;
	FeedImageGridAdapter adapter;
	String offset;
	String lastId;
	/**
	 * Set to true after an empty page; isLoadMoreDisabled reports it, and onLoadMore then only
	 * closes the footer.
	 */
	boolean noMore;
	private TagListLoadTask loadTask;
	String name;
	int type;
	@Override
	public void onClick(View v) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_feed_totals;

	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {
		listView = (LoadMoreListView) v.findViewById(android.R.id.list);
		List list = new ArrayList();
		adapter = new FeedImageGridAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnLoadMoreListener(this);

		offset = "0";    //$NON-NLS-1$
		lastId = "0";    //$NON-NLS-1$
		noMore = false;
		// The fragment needs arguments holding "name" and "type"; without arguments, getArguments
		// returns null and this line throws.
		name = getArguments().getString("name"); //$NON-NLS-1$
		type = getArguments().getInt("type"); //$NON-NLS-1$
		
	}
	
	@Override
	public void onItemsLoaded(List items) {
		// A first page replaces the grid, so a load-more that is still running is cancelled and
		// cannot append to the new list.
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}

		try {
			// A null list leaves the grid and the paging state as they were; an empty one marks
			// the end.
			if (items != null) {
				if (items.size() > 0) {
					FeedBack last = (FeedBack) items.get(items.size() - 1);
					offset = last.createdAt;
					lastId = last.feedId;
					noMore = false;
				} else {
					noMore = true;
				}

				adapter.setItems(items);
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}

	}


	@Override
	public void onDestroy() {
		listView.releaseFooter();
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		try {
			if (noMore) {
				listView.finishLoadMore();
			} else {
				if (loadTask == null || !loadTask.isRunning()) {
					loadTask = new TagListLoadTask(this);
					query.task(loadTask);
				}
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.eldano.sportsman.widget.LoadMoreListener#isLoadMoreDisabled()
	 */
	@Override
	public boolean isLoadMoreDisabled() {
		return noMore;
	}

	@Override
	protected String getPageName() {
		return "TagListFragment"; //$NON-NLS-1$
	}

	

}
