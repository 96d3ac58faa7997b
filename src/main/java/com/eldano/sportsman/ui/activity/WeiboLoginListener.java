/*
 * The uid from the OAuth bundle becomes both the open id and the user name of a LoginTask2. That
 * task gets an empty password and "2", carries the token and expiry, and runs behind a loading
 * dialog. Errors are only reported, and a cancel does nothing.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Bundle;

import com.eldano.sportsman.R;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.util.Logger;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The answer to a Weibo sign-in on the login or register screen: signs in with the Weibo uid
 * (source 2).
 */
class WeiboLoginListener implements WeiboAuthListener {
	final BaseActivity activity;

	WeiboLoginListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		// A missing expires_in defaults to "0", so expireTime is the current time; "3600" gives
		// now plus 3,600,000 ms.
		LoginCredentials credentials = new LoginCredentials();
		credentials.openId = values.getString("uid");
		credentials.accessToken = values.getString("access_token");
		// expires_in is in seconds
		credentials.expireTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000L;
		LoginTask2 task = new LoginTask2(activity, credentials.openId, "", "2");
		task.credentials = credentials;
		activity.query.task(task.dialog(R.string.loadingdata));
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Logger.reportError(e);
	}

	@Override
	public void onCancel() {
	}
}
