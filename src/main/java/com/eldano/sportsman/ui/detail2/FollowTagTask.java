/*
 * Sends a follow request for one tag in the background and updates TagInfoFragment's header when
 * it returns. followTag posts the request, blocks on a latch of one, and keeps the HTTP status
 * code in followCount. It returns the result of follow(), or -1 if interrupted. onFollowResult
 * then re-enables the follow button and, on 200, switches it to the unfollow look and adds the
 * current user to the front of the tag's member list.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.tag.TagFollow;
import com.eldano.sportsman.network.tag.TagItem;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class FollowTagTask extends CocoTask {
	
	FollowTagTask(final TagInfoFragment f, final String tag) {
		fragment = f;
		tagName = tag;
	}

	final TagInfoFragment fragment;
	private final String tagName;
	/**
	 * Written on the background thread in followTag and read in onFollowResult; it stays 0 if the
	 * wait is interrupted.
	 */
	int followCount;

	@Override
	public Object backgroundWork() {
		return followTag();			
	}

	@Override
	public void callback(Object object) {
		onFollowResult((Integer)object);
	}

	public void onFollowResult(Integer result) {
		super.callback(result);
		if (fragment.isDetached() || fragment.getActivity() == null) {
			return;
		}

		TextView followView = (TextView) fragment.headerView.findViewById(R.id.tv_follow_user);
		// Re-enabled for any result, so the user can tap again.
		followView.setEnabled(true);
		if (result.intValue() == 200) {
			followView.setText(R.string.unfollow_prompt);
			followView.setTextColor(fragment.getResources().getColor(R.color.btn_gray_text));
			followView.setBackgroundResource(R.drawable.btn_unfollow);
			// Without tagInfo, only the button changes.
			if (fragment.tagInfo != null) {
				List<TagItem> items = fragment.tagInfo.items;
				TagItem currentUser = new TagItem();
				currentUser.id = MyApplication.getInstance().getLoginUserId();
				currentUser.label = MyApplication.getInstance().getNickname();
				// The current user goes to position 0 and count rises by one, for example from 12
				// to 13, before the avatar row is rebound.
				items.add(0, currentUser);
				fragment.tagInfo.count++;
				fragment.bindAvatarRow(fragment.headerView, fragment.tagInfo);
				fragment.tagInfo.enabled = true;
			}
		} else {
			// A non-200 result shows the toast only when handleErrorCode returns true for the
			// recorded code.
			if (DialogUtils.handleErrorCode(fragment.context, followCount)) {
				ToastUtil.makeText(fragment.context, R.string.follow_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public Integer followTag() {
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector api = new ApiConnector();
		TagFollow follow = new TagFollow("https://api.feedapp.example:443/v1", latch, tagName); //$NON-NLS-1$

		api.setHeaders(follow.buildHeaders());			
		try {
			api.newFetchTask(follow.buildUrl(null), 
					null, HttpMethod.HttpPost, follow.getResponse());
			latch.await();
			followCount = follow.getResponse().getStatusCode();
			return follow.follow().intValue();
		} catch (InterruptedException e) {
			Logger.reportError(e);
		} 

		// Reached only when the wait is interrupted; -1 sends onFollowResult into the failure
		// branch.
		return -1;
	}

	
}
