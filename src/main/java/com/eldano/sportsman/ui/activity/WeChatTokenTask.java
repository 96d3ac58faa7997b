/*
 * The caller sets code before the task runs. backgroundWork GETs the token endpoint, waits on the
 * latch until JsonResponseHandler is done, and returns LoginCredentials or null. callback then
 * either toasts a login failure or starts a LoginTask2 behind a loading dialog. That task gets the
 * open id as user name, an empty password, "3" and the credentials.
 */
package com.eldano.sportsman.ui.activity;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.JsonResponseHandler;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Trades the code of a WeChat sign-in for its access token and open id at WeChat's OAuth API, then
 * signs in with the open id (source 3).
 */
class WeChatTokenTask extends CocoTask {
	final BaseActivity activity;
	/**
	 * Not set by the constructor, so it has to be assigned before the task starts; it is appended
	 * to the request as given.
	 */
	String code;

	WeChatTokenTask(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object backgroundWork() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		JsonResponseHandler response = new JsonResponseHandler(latch);
		new ApiConnector().newFetchTask("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
				+ "&secret=YOUR_WECHAT_APP_SECRET&grant_type=authorization_code&code=" + code, null, HttpMethod.HttpGet, response);
		latch.await();
		JSONObject json = response.getJson();
		// A non-200 status, no parsed JSON or a body without openid each give null, which callback
		// turns into the failure toast.
		if (response.getStatusCode() != 200 || json == null || !json.has("openid")) {
			return null;
		}
		LoginCredentials credentials = new LoginCredentials();
		credentials.openId = json.getString("openid");
		credentials.accessToken = json.getString("access_token");
		// expires_in is in seconds
		credentials.expireTime = System.currentTimeMillis() + json.getLong("expires_in") * 1000L;
		return credentials;
	}

	@Override
	public void callback(Object result) {
		super.callback(result);
		if (result == null) {
			Logger.log("wechat", "no token for the code");
			ToastUtil.makeText(activity, R.string.login_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		LoginCredentials credentials = (LoginCredentials) result;
		LoginTask2 task = new LoginTask2(activity, credentials.openId, "", "3");
		// The new task carries the token and expiry as well as the open id used to sign in.
		task.credentials = credentials;
		activity.query.task(task.dialog(R.string.loadingdata));
	}
}
