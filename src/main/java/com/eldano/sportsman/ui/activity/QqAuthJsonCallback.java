package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.R;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a QQ sign-in on the login or register screen: signs in with the QQ open id
 * (source 4).
 */
class QqAuthJsonCallback extends QqLoginListener {
	final BaseActivity activity;

	QqAuthJsonCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void handleLoginResult(JSONObject object) {
		try {
			LoginCredentials credentials = new LoginCredentials();
			credentials.openId = object.getString("openid");
			credentials.accessToken = object.getString("access_token");
			// expires_in is in seconds
			credentials.expireTime = System.currentTimeMillis() + object.getLong("expires_in") * 1000L;
			LoginTask2 task = new LoginTask2(activity, credentials.openId, "", "4");
			task.credentials = credentials;
			activity.query.task(task.dialog(R.string.loadingdata));
		} catch (JSONException e) {
			Logger.reportError(e);
		}
	}
}
