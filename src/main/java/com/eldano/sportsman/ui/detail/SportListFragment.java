/*
 * Shows a user's plans in a list with an empty-state message, and opens a plan's detail on tap.
 * The adapter starts empty and is filled when a PlanLoadTask delivers its result. A
 * pull-to-refresh cancels the current task and queues a new one.
 */
package com.eldano.sportsman.ui.detail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.plan.PlanBack;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.feed2.PlanListAdapter;

import java.util.ArrayList;

public class SportListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	String userId;

	PlanListAdapter adapter;
	private ListView listView;
	private TextView emptyView;

	private PlanLoadTask task;

	@Override
	public void onClick(final View v) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_sport_list;
	}

	@Override
	protected void initViews(final View view, Bundle savedInstanceState) {

		listView = (ListView) view.findViewById(android.R.id.list);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		emptyView.setText("好的身材，\n就要选好的课程");
		listView.setEmptyView(emptyView);
		ArrayList<PlanBack> messages = new ArrayList<PlanBack>(0);
		adapter = new PlanListAdapter(context, messages);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PlanItemClickListener(this));
		

		// This is set before the task is queued because fetchPlans reads fragment.userId to build
		// its request.
		userId = getArguments().getString("userid");
		// A new load starts only when no task is running, so a rebuilt view does not queue a
		// second fetch.
		if (task == null || !task.isRunning()) {
			task=new PlanLoadTask(this);
			query.task(task);
		}

	}

	@Override
	public void onRefresh() {
		// The old task's request is aborted before the replacement task is queued.
		if (task!=null) {
			task.cancel();
			task=null;
		}
		task=new PlanLoadTask(this);
		query.task(task);
	}

	@Override
	protected String getPageName() {
		return "SportListfragment";
	}

}
