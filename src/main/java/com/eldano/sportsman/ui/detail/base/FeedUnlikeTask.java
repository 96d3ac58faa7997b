package com.eldano.sportsman.ui.detail.base;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.user.DeleteFollow;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Background task that deletes the signed-in user's follow of the feed author, then refreshes the
 * list when it succeeds.
 */
class FeedUnlikeTask extends CocoTask {

	private final FeedBack feedBack;

	final UnlikeClickListener owner;

	FeedUnlikeTask(UnlikeClickListener owner, FeedBack feedBack) {
		this.owner = owner;
		this.feedBack = feedBack;
	}

	@Override
	public Object backgroundWork() {
		return sendUnlike();
	}

	@Override
	public void callback(Object result) {
		onResult((Integer) result);
	}

	/**
	 * On result process handler
	 */
	public void onResult(Integer result) {
		super.callback(result);
		// Any non-200 code, including -1 from a failed request, shows the error toast and leaves
		// reserved unchanged.
		if (result == 200) {
			// reset the follow flag
			feedBack.reserved = "0";
			// refresh
			owner.owner.notifyDataSetChanged();
		} else {
			ToastUtil.makeText(owner.owner.context, R.string.error_request, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Send unfollow request
	 * 
	 * @return status code, or -1 on failure
	 */
	public Integer sendUnlike() {
		// Released once when the delete response arrives; await below holds the background thread
		// until then.
		CountDownLatch request = new CountDownLatch(1);
		ApiConnector client = new ApiConnector();
		// The follower is the signed-in user and the followee is the feed's author.
		DeleteFollow deleteFollow = new DeleteFollow("https://api.app.photofeed.example:443/v1", request, MyApplication
				.getInstance().getLoginUserId(), feedBack.userId);
		client.setHeaders(deleteFollow.buildHeaders());
		try {
			// Fire request async
			client.newFetchTask(deleteFollow.buildUrl(null),
					null,
					HttpMethod.HttpDelete, deleteFollow.getResponse());
			// Barrier
			request.await();
			// Read only after the latch opens. IO errors and interrupts skip this and return -1.
			return deleteFollow.sendDelete().intValue();

		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return -1;
	}

}
