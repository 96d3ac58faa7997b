package com.eldano.sportsman.ui.login;

import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.UserSummary;
import com.eldano.sportsman.network.user.account.GuestLoginRequest;
import com.eldano.sportsman.ui.activity.SplashActivity;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Tries the app as a guest: signs in a guest account named by the request id (POST /guest), keeps
 * its session, then picks the starting plan as PlanSyncTask does and opens the tabs.
 */
class LoginTask extends PlanSyncTask {
	private final String requestId;
	private final String source;
	private boolean loggedIn;

	LoginTask(GuideFragment fragment, String requestId, String planType, String source) {
		super(fragment, planType);
		this.requestId = requestId;
		this.source = source;
	}

	@Override
	public Object backgroundWork() {
		CountDownLatch latch = new CountDownLatch(1);
		GuestLoginRequest request = new GuestLoginRequest("https://api.fitness.example:443/v1", latch);
		ApiConnector connector = new ApiConnector();
		connector.setHeaders(request.getHeaders());
		try {
			connector.newFetchTask(request.buildUrl(null), request.buildRegisterBody(requestId, "", source),
					HttpMethod.HttpPost, request.getResponse());
			latch.await(20, TimeUnit.SECONDS);
		} catch (JSONException e) {
			Logger.reportError(e);
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		UserSummary user = request.parseUser();
		if (user == null) {
			return null;
		}
		// as LoginRequest fills it: id the session token, avatar the user id, name created_at
		SplashActivity.saveSession(user.getId(), user.getAvatar(), requestId, source, user.getName());
		loggedIn = true;
		return super.backgroundWork();
	}

	@Override
	public void callback(Object result) {
		if (loggedIn)
			super.callback(result);
		else
			ToastUtil.makeText(fragment.context, R.string.login_failed, Toast.LENGTH_SHORT).show();
	}
}
