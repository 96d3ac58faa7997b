/*
 * Background job that downloads the logged-in user's following list and stores it through
 * AtPersonFragment.saveContacts. It then restarts the fragment's loader 5 so the list shows the
 * stored rows. backgroundWork blocks on a latch until the response arrives, and callback hands the
 * returned list to showResult. cancel aborts the in-flight request.
 */
package com.eldano.sportsman.ui.photo;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.GetFollowingList;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class ContactFetchTask extends CocoTask{
	final AtPersonFragment fragment;

	ContactFetchTask(AtPersonFragment fragment){
		this.fragment = fragment;
	}
	
	
	/**
	 * The in-flight request, kept so cancel can abort it; it is set in fetchContacts and cleared
	 * by cancel.
	 */
	private FetchTask request;
	@Override
	public Object backgroundWork() throws InterruptedException {
		return this.fetchContacts();
	}

	@Override
	public void callback(Object data) {
		this.showResult((List)data);
	}
	
	public void showResult(List result) {
		super.callback(result);
		// The result may arrive after the fragment has left its activity, in which case the loader
		// restart is skipped.
		if (fragment.isDetached() || fragment.getActivity() == null) {
			return;
		}
		if (fragment.getLoaderManager().getLoader(5) == null) {
			fragment.getLoaderManager().initLoader(5, null, fragment);

		} else {
			fragment.getLoaderManager().restartLoader(5, null, fragment);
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

	public List fetchContacts() throws InterruptedException {
		// A single count: the thread waits at await until the latch handed to GetFollowingList is
		// counted down.
		CountDownLatch latch = new CountDownLatch(1);

		ApiConnector apiConn = new ApiConnector();
		String userId = MyApplication.getInstance().getLoginUserId();
		GetFollowingList r = new GetFollowingList("https://api.app.example:443/v1", latch, userId);

		apiConn.setHeaders(r.buildHeaders());

		// 查询参数：offset、limit、lastid
		QueryParam p1 = new QueryParam("offset", String.valueOf(0), "?");
		QueryParam p2 = new QueryParam("limit", "1000", "&");
		QueryParam p3 = new QueryParam("lastid", String.valueOf(0), "&");
		p1.setNext(p2);
		p2.setNext(p3);
		request = apiConn.newFetchTask(r.buildUrl(p1), null, HttpMethod.HttpGet, r.getResponse());

		latch.await();
		List followings = r.fetchFollowing();

		// 如果正确获取就将内容保存到数据库
		if (followings != null) {
			fragment.saveContacts(followings);
		}
		return followings;
	}
	
}
