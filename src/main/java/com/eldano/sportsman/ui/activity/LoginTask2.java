package com.eldano.sportsman.ui.activity;

import android.content.Intent;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.UserSummary;
import com.eldano.sportsman.network.user.account.GuestBindRequest;
import com.eldano.sportsman.network.user.account.LoginRequest;
import com.eldano.sportsman.network.user.account.UserRegisterRequest;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Signs in on a background thread. On success it stores the login and opens MainTabActivity as a
 * fresh task, or first FillDataActivity when the profile is not complete or a guest signs in.
 */
class LoginTask2 extends CocoTask {
	final BaseActivity activity;
	private FetchTask fetchTask;
	private String account;
	private String password;
	private String deviceId;
	/** The third-party sign-in (QQ, Weibo, WeChat) this login is for; null for a phone login. */
	LoginCredentials credentials;

	LoginTask2(BaseActivity activity, String account, String pass, String deviceId) {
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
		UserRegisterRequest request = newRequest(countDownLatch);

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

	/** A guest's login binds the account to the guest's data. */
	UserRegisterRequest newRequest(CountDownLatch latch) {
		if (MyApplication.getInstance().isSpecialSource())
			return new GuestBindRequest("https://api.fitness.example:443/v1", latch);
		return new LoginRequest("https://api.fitness.example:443/v1", latch);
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
			boolean guest = MyApplication.getInstance().isSpecialSource();
			if (guest || !user.isVerified()) {
				// FillDataActivity stores the session once the profile is saved.
				Intent intent = new Intent(activity.getApplicationContext(), FillDataActivity.class);
				intent.putExtra("user", account).putExtra("userid", avatar).putExtra("time", userName)
						.putExtra("token", uid).putExtra("source", deviceId).putExtra("isguest", guest);
				if (credentials != null)
					intent.putExtra("expires", credentials.expireTime).putExtra("opentoken", credentials.accessToken);
				activity.startActivity(intent);
				return;
			}
			SplashActivity.saveSession(uid, avatar, account, deviceId, userName);
			if (credentials != null) {
				// kept as FillDataActivity.saveLoginInfo keeps them, for MyApplication.initLoginSession
				String key = "4".equals(deviceId) ? "qq" : "2".equals(deviceId) ? "blog" : "mm";
				MyApplication.getInstance().getUserPrefs().edit().putLong(key + "expires", credentials.expireTime)
						.putString(key + "opentoken", credentials.accessToken).putString(key + "user", account).commit();
			}
			Intent intent = new Intent(activity.getApplicationContext(), MainTabActivity.class);
			// CLEAR_TASK together with NEW_TASK drops the current activity stack, so back does not
			// return to this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.addCategory(Intent.CATEGORY_LAUNCHER).setAction(Intent.ACTION_MAIN);

			activity.startActivity(intent);
		}
	}
}
