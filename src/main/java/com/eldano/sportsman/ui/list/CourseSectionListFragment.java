/*
 * Shows the sections for the "part" argument in a swipe-to-refresh list, backed by a
 * CourseSectionAdapter over a SparseArray. initViews wires the views and starts a
 * CourseSectionLoadTask, which fills the adapter and emptyView when the fetch completes. A pull to
 * refresh starts a new task, and row taps go to CourseSectionItemClickListener.
 */
package com.eldano.sportsman.ui.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.list.adapter.CourseSectionAdapter;

public final class CourseSectionListFragment extends BaseFragment implements OnRefreshListener {
	/**
	 * These fields are package-private so CourseSectionLoadTask can update these views and read
	 * part.
	 */
	View emptyView;
	CourseSectionAdapter adapter;
	String part;
	SwipeRefreshLayout refreshLayout;
	private CourseSectionLoadTask loadTask;
	private ListView listView;

	@Override
	public void onClick(View v) {
	}

	public int getLayoutId() {
		return R.layout.fragment_course_section_list;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {

		part = getArguments().getString("part");

		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(R.color.swip_progress_0, R.color.swip_progress_1, R.color.swip_progress_2, R.color.swip_progress_3);
		refreshLayout.setOnRefreshListener(this);
		emptyView = query.v(android.R.id.empty).getView();
		listView = (ListView) contentView.findViewById(android.R.id.list);
		SparseArray items = new SparseArray(0);
		adapter = new CourseSectionAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CourseSectionItemClickListener(this));

		// Starts a fetch only when no task exists yet on this fragment instance, so a repeated
		// initViews does not fetch again.
		if (loadTask == null) {
			loadTask = new CourseSectionLoadTask(this);
			query.task(loadTask);
		}
	}

	@Override
	public void onRefresh() {
		// Each refresh replaces loadTask with a new task; the field keeps only the newest one.
		loadTask = new CourseSectionLoadTask(this);
		query.task(loadTask);
	}

	@Override
	protected String getPageName() {
		return CourseSectionListFragment.class.getSimpleName();
	}
}
