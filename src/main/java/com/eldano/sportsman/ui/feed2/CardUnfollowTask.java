/*
 * Sends an unfollow request for one user from a user card and updates that card's button. pre
 * disables the button, backgroundWork returns sendRequest's result, and callback passes that
 * Integer to handleResult, which re-enables the button. A 200 result restores the follow icon and
 * sets the user's location to "0", so the next tap follows again. Any other result, including -1
 * from an interrupted wait, shows the unfollow-failed toast.
 */
package com.eldano.sportsman.ui.feed2;

import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.DeleteFollow;
import com.eldano.sportsman.network.user.UserItem;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class CardUnfollowTask extends CocoTask {

	private final View view;
	final UserCardAdapter adapter;
	private final UserItem user;

	CardUnfollowTask(UserCardAdapter usercardadapter, View view, UserItem useritem) {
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

	public void handleResult(Integer integer) {
		super.callback(integer);
		view.setEnabled(true);
		if (integer.intValue() == 200) {
			view.setBackgroundResource(R.drawable.ic_info_follow);
			user.setLocation("0");
		} else
			ToastUtil.makeText(adapter.context, R.string.unfollow_failed,
					0).show();
	}

	@Override
	public void pre() {
		view.setEnabled(false);
	}

	public Integer sendRequest() {
		CountDownLatch countdownlatch = new CountDownLatch(1);
		ApiConnector apiconnector = new ApiConnector();
		DeleteFollow deletefollow = new DeleteFollow(
				"https://api.app.example:443/v1", countdownlatch,
				MyApplication.getInstance().getLoginUserId(), user.getId());
		apiconnector.setHeaders(deletefollow.buildHeaders());
		Integer integer;
		try {
			apiconnector.newFetchTask(deletefollow.buildUrl(null), null,
					HttpMethod.HttpDelete, deletefollow.getResponse());
			// Blocks until the latch is counted down; the latch is given only to the DeleteFollow
			// request, and its result is read only after the wait ends.
			countdownlatch.await();
			integer = Integer.valueOf(deletefollow.sendDelete().intValue());
		} catch (InterruptedException interruptedexception) {
			Logger.reportError(interruptedexception);
			integer = Integer.valueOf(-1);
		}
		return integer;
	}
}
