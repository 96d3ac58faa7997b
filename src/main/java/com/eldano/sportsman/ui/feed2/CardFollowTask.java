/*
 * Sends a follow request for one user from a user card and shows the outcome on that card's
 * button. pre disables the button. backgroundWork returns the result of sendRequest, which blocks
 * until the request's latch is released. callback hands that Integer to handleResult, which
 * re-enables the button. On 200 the button shows the close icon and the user's location becomes
 * "1", so the adapter's next tap unfollows; any other result is passed to DialogUtils with the
 * stored status code.
 */
package com.eldano.sportsman.ui.feed2;

import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.FollowUser;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class CardFollowTask extends CocoTask {

	/**
	 * HTTP status copied from the follow response after the wait; it stays at its default 0 if the
	 * wait is interrupted first.
	 */
	private int errorCode;
	private final View view;
	final UserCardAdapter adapter;
	private final UserItem user;

	CardFollowTask(UserCardAdapter usercardadapter, View view, UserItem useritem) {
		super();
		adapter = usercardadapter;
		this.view = view;
		this.user = useritem;
	}

	@Override
	public Object backgroundWork() {
		return sendRequest();
	}

	@Override
	public void callback(Object obj) {
		Integer integer = (Integer) obj;
		handleResult(integer);
	}

	@Override
	public void pre() {
		view.setEnabled(false);
	}

	public void handleResult(Integer integer) {
		super.callback(integer);
		view.setEnabled(true);
		if (integer.intValue() == 200) {
			view.setBackgroundResource(R.drawable.ic_info_close);
			user.setLocation("1");
		} else {
			// The follow-failed toast appears only when DialogUtils returns true for this status
			// code.
			if (DialogUtils.handleErrorCode(adapter.context, errorCode))
				ToastUtil.makeText(adapter.context, R.string.follow_failed,
						0).show();
		}
	}

	public Integer sendRequest() {
		CountDownLatch countdownlatch = new CountDownLatch(1);
		ApiConnector apiconnector = new ApiConnector();
		FollowUser followuser = new FollowUser(
				"https://api.app.example:443/v1", countdownlatch,
				MyApplication.getInstance().getLoginUserId(), user.getId());
		apiconnector.setHeaders(followuser.buildHeaders());
		Integer integer;
		try {
			apiconnector.newFetchTask(followuser.buildUrl(null), null,
					HttpMethod.HttpPost, followuser.getResponse());
			countdownlatch.await();
			integer = followuser.sendFollow();
			errorCode = followuser.getResponse().getStatusCode();
		} catch (InterruptedException interruptedexception) {
			Logger.reportError(interruptedexception);
			integer = Integer.valueOf(-1);
		}
		return integer;
	}
}
