package com.eldano.sportsman.ui.activity;

import android.content.Intent;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.UserSummary;
import com.eldano.sportsman.network.user.account.LoginRequest;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Signs in on a background thread. On success it stores the login and opens MainTabActivity as a
 * fresh task.
 */
class LoginTask2 extends CocoTask {
	final SplashActivity activity;
	private FetchTask fetchTask;
	private String account;
	private String password;
	private String deviceId;

	LoginTask2(SplashActivity activity, String account, String pass, String deviceId) {
		this.activity = activity;
		this.account = account;
		this.deviceId = deviceId;
		password = pass;
	}

	/**
	 * Aborts the request in flight before cancelling the task. The field is cleared so a repeated
	 * cancel skips the abort.
	 */
	@Override
	public void cancel() {
		if (fetchTask != null) {
			fetchTask.abort();
			fetchTask = null;
		}
		super.cancel();
	}

	/**
	 * Returns null when the request throws or the wait is interrupted. await returns after 20
	 * seconds even if the latch was never counted down, and the response is parsed either way.
	 */
	public UserSummary login() {
		UserSummary summary = null;
		CountDownLatch countDownLatch = new CountDownLatch(1);
		ApiConnector apiConnector = new ApiConnector();
		LoginRequest request = new LoginRequest("https://api.fitness.example:443/v1", countDownLatch);

		apiConnector.setHeaders(request.getHeaders());

		try {
			// Kept in the field so cancel() can abort this request.
			fetchTask = apiConnector.newFetchTask(request.buildUrl(null),
					request.buildRegisterBody(account, password, deviceId), HttpMethod.HttpPost, request.getResponse());
			// Wait at most 20 seconds for the response
			countDownLatch.await(20, TimeUnit.SECONDS);
			summary = request.parseUser();
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}

		return summary;
	}

	@Override
	public Object backgroundWork() {
		return login();
	}

	@Override
	public void callback(Object result) {
		onLoginResult((UserSummary) result);
	}

	/**
	 * A null user means login failed, so nothing is saved or started.
	 */
	public void onLoginResult(UserSummary user) {
		super.callback(user);

		if (user != null) {
			String uid = user.getId();
			String avatar = user.getAvatar();
			String userName = user.getName();
			activity.saveLoginInfo(uid, avatar, account, deviceId, userName);
			Intent intent = new Intent(activity.getApplicationContext(), MainTabActivity.class);
			// CLEAR_TASK together with NEW_TASK drops the current activity stack, so back does not
			// return to this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);

			activity.startActivity(intent);
		}
	}
}
