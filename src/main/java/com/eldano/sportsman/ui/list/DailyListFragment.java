/*
 * Shows the day-by-day history list, empty until a background load returns. initViews wires an
 * empty adapter and queues DailyLoadTask, whose backgroundWork calls fetchDays and whose callback
 * hands a non-null result to the adapter while the fragment has an activity. fetchDays is static
 * so StatsListFragment can reuse the same request.
 */
package com.eldano.sportsman.ui.list;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.ApiRequest;
import com.eldano.sportsman.network.history.DayRecord;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.adapter.DayListAdapter;
import com.eldano.sportsman.util.DateUtil;

import java.util.concurrent.CountDownLatch;

/**
 * The days with records from the login day to today, newest first, each with its plans and sports.
 */
public final class DailyListFragment extends BaseFragment {
	DayListAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_daily_list;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		ListView listView = (ListView) contentView.findViewById(android.R.id.list);
		listView.setEmptyView(contentView.findViewById(android.R.id.empty));
		// An empty SparseArray lets the empty view show until the load finishes.
		adapter = new DayListAdapter(context, new SparseArray<DayRecord>(0));
		listView.setAdapter(adapter);
		query.task(new DailyLoadTask(this));
	}

	/** GET the days from the login day (today without one) to today; null when it fails. */
	static SparseArray<DayRecord> fetchDays() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		ApiRequest request = new ApiRequest("https://api.app.fitness-app.example:443/v3", latch,
				MyApplication.getInstance().getLoginUserId());
		connector.setHeaders(request.getHeaders());
		long now = System.currentTimeMillis();
		String login = MyApplication.getInstance().getLoginTime();
		// The login time is parsed as epoch milliseconds; a non-numeric value throws
		// NumberFormatException out of fetchDays, and no stored time makes from equal to today.
		QueryParam param = new QueryParam("from",
				DateUtil.formatTime(login == null ? now : Long.valueOf(login), "yyyyMMdd"), "?");
		// The chained params give ?from=...&to=..., the first carrying ? and the next &, both as
		// yyyyMMdd dates.
		param.setNext(new QueryParam("to", DateUtil.formatTime(now, "yyyyMMdd"), "&"));
		connector.newFetchTask(request.buildUrl(param), null, HttpMethod.HttpGet, request.getResponse());
		// No timeout, so callers must be on a worker thread; it returns once the request's latch
		// is counted down.
		latch.await();
		return request.getResult();
	}

	@Override
	protected String getPageName() {
		return "DailyListFragment";
	}

	static final class DailyLoadTask extends CocoTask<SparseArray<DayRecord>> {
		private final DailyListFragment fragment;

		DailyLoadTask(DailyListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public SparseArray<DayRecord> backgroundWork() throws Exception {
			return fetchDays();
		}

		@Override
		public void callback(SparseArray<DayRecord> days) {
			super.callback(days);
			// A null result leaves the current rows in place.
			if (days != null && fragment.getActivity() != null) {
				fragment.adapter.setDays(days);
			}
		}
	}
}
