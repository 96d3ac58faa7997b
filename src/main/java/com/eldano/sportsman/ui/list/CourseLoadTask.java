/*
 * Loads the course list for the fragment's part in the background and shows it. pre turns on the
 * refresh spinner, and backgroundWork blocks in fetchCourses until the request finishes. callback
 * passes the list to onResults, which stops the spinner and either fills the adapter or shows a
 * fetch error toast. cancel aborts the running request.
 */
package com.eldano.sportsman.ui.list;

import android.view.View;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.model.CourseItem;
import com.eldano.sportsman.network.model.CourseListRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class CourseLoadTask extends CocoTask {
	final CourseListFragment fragment;
	/**
	 * The in-flight fetch, set by fetchCourses so that cancel can abort it.
	 */
	private FetchTask request;

	CourseLoadTask(CourseListFragment courseListFragment) {
		this.fragment = courseListFragment;
	}

	@Override
	public void pre() {
		// A pull to refresh already shows the spinner, so it is only turned on when it is not yet
		// running.
		if (!fragment.refreshLayout.isRefreshing()) {
			fragment.refreshLayout.setRefreshing(true);
		}
	}

	@Override
	public Object backgroundWork() throws InterruptedException {
		return fetchCourses();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void callback(Object result) {
		onResults((List<CourseItem>) result);
	}

	@SuppressWarnings("unchecked")
	public void onResults(List<CourseItem> courseItems) {
		super.callback(courseItems);
		try {
			// Results that arrive after the fragment is detached or has lost its activity are
			// dropped without touching any view.
			if (fragment.isDetached() || fragment.getActivity() == null) {
				return;
			}
			fragment.refreshLayout.setRefreshing(false);
			// A null list means the fetch failed. An empty but non-null list is still set on the
			// adapter and also hides the empty view.
			if (courseItems != null) {
				fragment.emptyView.setVisibility(View.GONE);
				fragment.adapter.setItems(courseItems);
			} else {
				ToastUtil.makeText(fragment.context, R.string.msg_fetch_error, Toast.LENGTH_SHORT).show();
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

	public List<CourseItem> fetchCourses() throws InterruptedException {
		// The latch starts at 1 and is handed to the request. await blocks this worker thread
		// until the count reaches zero, and only then is the result read; an interrupt ends the
		// wait with InterruptedException.
		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector apiConnector = new ApiConnector();
		CourseListRequest request = new CourseListRequest("https://api.app.example:443/v2", countDownLatch, fragment.part);
		apiConnector.setHeaders(request.getHeaders());
		this.request = apiConnector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet,
				request.getResponse());
		countDownLatch.await();
		return request.getResult();
	}
}
