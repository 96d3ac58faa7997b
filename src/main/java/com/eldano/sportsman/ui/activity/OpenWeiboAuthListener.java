package com.eldano.sportsman.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.Logger;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * The answer to OpenActivity's Weibo sign-in: keeps the Weibo token in the user prefs, where
 * ImageUtil.loadAccessToken reads it.
 */
class OpenWeiboAuthListener implements WeiboAuthListener {
	final OpenActivity activity;

	OpenWeiboAuthListener(OpenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Bundle values) {
		SharedPreferences prefs = MyApplication.getInstance().getUserPrefs();
		if (prefs != null) {
			// expires_in is in seconds
			long expires = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in", "0")) * 1000L;
			prefs.edit().putString("bloguser", values.getString("uid")).putString("blogopentoken", values.getString("access_token"))
					.putLong("blogexpires", expires).commit();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Logger.reportError(e);
	}

	@Override
	public void onCancel() {
	}
}
