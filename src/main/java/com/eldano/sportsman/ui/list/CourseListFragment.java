/*
 * Shows the courses for the "part" argument in a swipe-to-refresh list. initViews sets up an empty
 * CourseListAdapter and starts a CourseLoadTask. That task reads part, drives the refresh
 * indicator, and fills the adapter and emptyView when the fetch completes. A pull to refresh
 * starts a fresh task, and tapping a row opens the course through CourseItemClickListener.
 */
package com.eldano.sportsman.ui.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.model.CourseItem;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.list.adapter.CourseListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class CourseListFragment extends BaseFragment implements OnRefreshListener {
	/**
	 * These fields are package-private so CourseLoadTask and CourseItemClickListener can reach
	 * them directly.
	 */
	CourseListAdapter adapter;
	String part;
	View emptyView;
	SwipeRefreshLayout refreshLayout;
	private CourseLoadTask loadTask;
	private ListView listView;

	public int getLayoutId() {
		return R.layout.fragment_course_list;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {

		part = getArguments().getString("part");

		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
		refreshLayout.setOnRefreshListener(this);
		emptyView = query.v(android.R.id.empty).getView();
		listView = (ListView) contentView.findViewById(android.R.id.list);
		List<CourseItem> items = new ArrayList<CourseItem>(0);
		adapter = new CourseListAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CourseItemClickListener(this));

		// loadTask is kept on the fragment instance, so a later initViews on the same instance
		// does not start another fetch.
		if (loadTask == null) {
			loadTask = new CourseLoadTask(this);
			query.task(loadTask);
		}
	}

	@Override
	public void onRefresh() {
		// Each pull starts a new task; the field keeps only the newest one.
		loadTask = new CourseLoadTask(this);
		query.task(loadTask);
	}

	@Override
	protected String getPageName() {
		return CourseListFragment.class.getSimpleName();
	}
}
