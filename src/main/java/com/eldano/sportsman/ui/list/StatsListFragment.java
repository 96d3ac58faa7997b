/*
 * Builds the stats screen from two blocking requests run one after the other in one background
 * task: a count request for the total, then DailyListFragment.fetchDays for the per-day records.
 * StatsLoadTask packs them into an Object array, total first and days second, and callback unpacks
 * that order into showStats. showStats fills the header from the total and rebuilds the rows, one
 * per item name, summed over every day.
 */
package com.eldano.sportsman.ui.list;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.history.CountRequest;
import com.eldano.sportsman.network.history.DayRecord;
import com.eldano.sportsman.network.history.HistoryItem;
import com.eldano.sportsman.ui.BaseFragment;

import java.util.concurrent.CountDownLatch;

/**
 * The user's total calories, then the calories and minutes of each plan or sport summed over the
 * days of DailyListFragment.
 */
public final class StatsListFragment extends BaseFragment {
	ArrayAdapter<String> adapter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_stats_list;
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		((ListView) contentView.findViewById(android.R.id.list)).setAdapter(adapter);
		query.task(new StatsLoadTask(this));
	}

	void showStats(Integer total, SparseArray<DayRecord> days) {
		// A null total leaves the header as it was while the rows still rebuild.
		if (total != null) {
			query.v(R.id.totalcal).text(getString(R.string.records_stats_total, total));
		}
		// Keyed by name, so same-named items on different days merge into one int pair, calories
		// at 0 and duration at 1; for example Run with 100 and 600 plus Run with 50 and 900 gives
		// [150, 1500].
		ArrayMap<String, int[]> sums = new ArrayMap<String, int[]>();
		for (int i = 0; days != null && i < days.size(); i++) {
			for (HistoryItem item : days.valueAt(i).getItems()) {
				int[] sum = sums.get(item.getName());
				if (sum == null) {
					sum = new int[2];
					sums.put(item.getName(), sum);
				}
				sum[0] += item.getCalories();
				sum[1] += item.getDuration();
			}
		}
		adapter.clear();
		for (int i = 0; i < sums.size(); i++) {
			int[] sum = sums.valueAt(i);
			// Integer division truncates the duration: 1500 shows as 25, 119 as 1.
			adapter.add(getString(R.string.records_stats_row, sums.keyAt(i), sum[0], sum[1] / 60));
		}
	}

	@Override
	protected String getPageName() {
		return "StatsListFragment";
	}

	static final class StatsLoadTask extends CocoTask<Object[]> {
		private final StatsListFragment fragment;

		StatsLoadTask(StatsListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public Object[] backgroundWork() throws Exception {
			CountDownLatch latch = new CountDownLatch(1);
			ApiConnector connector = new ApiConnector();
			CountRequest request = new CountRequest("https://api.app.recordsite.example:443/v3", latch,
					MyApplication.getInstance().getLoginUserId());
			connector.setHeaders(request.getHeaders());
			connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet, request.getResponse());
			latch.await();
			return new Object[] { request.getCount(), DailyListFragment.fetchDays() };
		}

		@SuppressWarnings("unchecked")
		@Override
		public void callback(Object[] result) {
			super.callback(result);
			if (result != null && fragment.getActivity() != null) {
				// The casts rely on the order built in backgroundWork.
				fragment.showStats((Integer) result[0], (SparseArray<DayRecord>) result[1]);
			}
		}
	}
}
