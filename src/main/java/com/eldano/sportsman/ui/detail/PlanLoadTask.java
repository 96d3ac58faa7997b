/*
 * Loads the plan list for the fragment's user off the main thread and gives it to the fragment's
 * adapter. backgroundWork calls fetchPlans, which sends a GET and blocks on a latch until the
 * response handler counts it down, then reads the parsed plans. callback passes the list to
 * deliverResult. cancel aborts the stored request before the base cancel runs.
 */
package com.eldano.sportsman.ui.detail;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.plan.PlanGet;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

 class PlanLoadTask extends CocoTask {
	private FetchTask request;

	@Override
	public Object backgroundWork() throws InterruptedException {
		List result = fetchPlans();
		return result;
	}

	@Override
	public void callback(Object result) {
		List mList = (List) result;
		deliverResult(mList);
	}

	private final SportListFragment fragment;

	PlanLoadTask(SportListFragment fragment) {
		this.fragment = fragment;
	}

	public void deliverResult(final List data) {
		super.callback(data);
		try {
			// A result that arrives after the fragment is detached or has lost its activity is
			// dropped, and a null list leaves the adapter as it was.
			if (fragment.isDetached() || fragment.getActivity() == null) {
				return;
			}
			if (data != null) {
				fragment.adapter.setPlans(data);
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	public void cancel() {
		if (request != null) {
			request.abort();
			request = null;
		}
		super.cancel();
	}

	public List fetchPlans() throws InterruptedException {
		String session = MyApplication.getInstance().getSessionToken();
		// Without a session token no request is sent, and the null result is ignored by
		// deliverResult.
		if (session == null) {
			return null;
		}
		final CountDownLatch latch = new CountDownLatch(1);

		ApiConnector connector = new ApiConnector();

		PlanGet planGet = new PlanGet("https://api.fitness.example:443/v2", latch, fragment.userId);

		planGet.setEtag("");

		connector.setHeaders(planGet.buildHeaders());
		// The request is kept in a field so that cancel can abort it while this thread is still
		// waiting on the latch.
		request = connector.newFetchTask(planGet.buildUrl(null), null, HttpMethod.HttpGet, planGet.getResponse());
		// wait until the response handler releases the latch
		latch.await();
		List planBacks = planGet.queryPlans();

		return planBacks;

	}
}
