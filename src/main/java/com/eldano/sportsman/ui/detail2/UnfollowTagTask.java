/*
 * Sends an unfollow request for one tag in the background and updates TagInfoFragment's header
 * when it returns. unfollowTag issues a DELETE, blocks on a latch of one, and returns the result
 * of unfollow(), or -1 if interrupted. onUnfollowResult re-enables the button. On 200 it switches
 * the button to the follow look and removes the current user from the tag's member list; any other
 * result shows a failure toast.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.tag.TagItem;
import com.eldano.sportsman.network.tag.TagUnfollow;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class UnfollowTagTask extends CocoTask {
	 
	UnfollowTagTask(final TagInfoFragment f, final String tagName) {
		fragment = f;
		this.tagName = tagName;
	}

	final TagInfoFragment fragment;
	private final String tagName;


	@Override
	public Object backgroundWork() {
		return unfollowTag();		
	}

	@Override
	public void callback(Object object) {
		onUnfollowResult((Integer) object);
	}

	public void onUnfollowResult(Integer result) {
		super.callback(result);
		if (fragment.isDetached() || fragment.getActivity() == null) {
			return;
		}

		TextView followView = (TextView) fragment.headerView.findViewById(R.id.tv_follow_user);
		followView.setEnabled(true);
		if (result.intValue() == 200) {
			followView.setText(R.string.follow_prompt);
			followView.setTextColor(fragment.getResources().getColor(R.color.btn_green));
			followView.setBackgroundResource(R.drawable.btn_follow);
			if (fragment.tagInfo != null) {
				// List.remove looks up the entry through TagItem.equals, here given an item with
				// only the login user id set.
				TagItem currentUser = new TagItem();
				currentUser.id = MyApplication.getInstance().getLoginUserId();
				fragment.tagInfo.items.remove(currentUser);
				// count drops by one whether or not an item was removed.
				fragment.tagInfo.count--;
				fragment.bindAvatarRow(fragment.headerView, fragment.tagInfo);
				fragment.tagInfo.enabled = false;
			}
		} else {
			ToastUtil.makeText(fragment.context, R.string.unfollow_failed, Toast.LENGTH_SHORT).show();
		}
	}

	public Integer unfollowTag() {
		CountDownLatch latch = new CountDownLatch(1);
		ApiConnector api = new ApiConnector();
		TagUnfollow unfollow = new TagUnfollow("https://api.feedapp.example:443/v1", latch, tagName); //$NON-NLS-1$
		api.setHeaders(unfollow.buildHeaders());			
		try {
			api.newFetchTask(unfollow.buildUrl(null), 
					null, HttpMethod.HttpDelete, unfollow.getResponse());
			latch.await();
			return unfollow.unfollow().intValue();
		} catch (InterruptedException e) {
			Logger.reportError(e);
		} 
		// Reached only when the wait is interrupted; -1 leads to the toast branch.
		return -1;
	}


	
}
