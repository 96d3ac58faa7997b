/*
 * Loads the course sections for the fragment's part in the background and shows them. pre turns on
 * the refresh spinner, and backgroundWork blocks in fetchSections until the request finishes.
 * callback passes the SparseArray to onResults, which stops the spinner and either fills the
 * adapter or shows a section fetch error toast. cancel aborts the running request.
 */
package com.eldano.sportsman.ui.list;

import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.model.CourseSectionRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

class CourseSectionLoadTask extends CocoTask {
	final CourseSectionListFragment fragment;
	/**
	 * The in-flight fetch, set by fetchSections so that cancel can abort it.
	 */
	private FetchTask request;

	CourseSectionLoadTask(CourseSectionListFragment courseListFragment) {
		this.fragment = courseListFragment;
	}

	@Override
	public void pre() {
		// Skips turning the spinner on when a pull to refresh has already started it.
		if (!fragment.refreshLayout.isRefreshing()) {
			fragment.refreshLayout.setRefreshing(true);
		}
	}

	@Override
	public Object backgroundWork() throws InterruptedException {
		return fetchSections();
	}

	@Override
	public void callback(Object result) {
		// The SparseArray from fetchSections goes to onResults unchanged; null stands for a failed
		// fetch.
		onResults((SparseArray) result);
	}

	@SuppressWarnings("unchecked")
	public void onResults(SparseArray sectionItems) {
		super.callback(sectionItems);
		try {
			// Results that arrive after the fragment is detached or has lost its activity are
			// dropped before any view is touched.
			if (fragment.isDetached() || fragment.getActivity() == null) {
				return;
			}
			fragment.refreshLayout.setRefreshing(false);
			// A null array shows the error toast and leaves the list and empty view as they were;
			// any non-null array, even an empty one, replaces the items and hides the empty view.
			if (sectionItems != null) {
				fragment.emptyView.setVisibility(View.GONE);
				fragment.adapter.setItems(sectionItems);
			} else {
				ToastUtil.makeText(fragment.context, R.string.msg_section_fetch_error, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	@Override
	public void cancel() {
		// Aborts the fetch started by fetchSections, if any, and clears the field before the base
		// cancel runs.
		if (request != null) {
			request.abort();
			request = null;
		}
		super.cancel();
	}

	public SparseArray fetchSections() throws InterruptedException {
		// The latch starts at 1 and is handed to the request; await blocks the worker thread until
		// it is counted down, and only then is getResult read.
		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector apiConnector = new ApiConnector();
		CourseSectionRequest request = new CourseSectionRequest("https://api.app.example:443/v2", countDownLatch, fragment.part);
		apiConnector.setHeaders(request.getHeaders());
		this.request = apiConnector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet,
				request.getResponse());
		countDownLatch.await();
		return request.getResult();
	}
}
