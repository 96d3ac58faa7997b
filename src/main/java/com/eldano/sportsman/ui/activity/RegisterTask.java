/*
 * Extends LoginTask2 with "1" as its last argument and the number as user name, so the inherited
 * login() and onLoginResult do the sign-in. backgroundWork first sends the code as a query
 * parameter to the auth-code endpoint and waits on a latch. Only if verifyAuthCode returns 200
 * does it call login(), which gets its request from newRequest. The flag codeInvalid carries the
 * outcome from the background side to onLoginResult.
 */
package com.eldano.sportsman.ui.activity;

import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.UserSummary;
import com.eldano.sportsman.network.user.account.UserRegisterRequest;
import com.eldano.sportsman.network.user.authcode.AuthCodeRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

/**
 * Checks the SMS code, then registers the phone account (POST /users; a guest binds it instead)
 * and goes on to FillDataActivity as a login does.
 */
class RegisterTask extends LoginTask2 {
	private final String phone;
	private final String code;
	/**
	 * Set in backgroundWork and read in onLoginResult; false until the code check has run.
	 */
	private boolean codeInvalid;

	RegisterTask(RegModeActivity2 activity, String phone, String password, String code) {
		super(activity, phone, password, "1");
		this.phone = phone;
		this.code = code;
	}

	@Override
	UserRegisterRequest newRequest(CountDownLatch latch) {
		if (MyApplication.getInstance().isSpecialSource())
			return super.newRequest(latch);
		// Outside the special source, the request is a UserRegisterRequest in place of the
		// parent's.
		return new UserRegisterRequest("https://api.fitness.example:443/v1", latch);
	}

	@Override
	public Object backgroundWork() {
		CountDownLatch latch = new CountDownLatch(1);
		AuthCodeRequest request = new AuthCodeRequest("https://api.app.example:443/v1", latch, phone);
		ApiConnector connector = new ApiConnector();
		connector.setHeaders(request.getHeaders());
		connector.newFetchTask(request.buildUrl(new QueryParam("code", code, "?")), null, HttpMethod.HttpGet, request.getResponse());
		try {
			latch.await();
		} catch (InterruptedException e) {
			Logger.reportError(e);
			// An interrupted wait returns null and leaves codeInvalid false.
			return null;
		}
		codeInvalid = request.verifyAuthCode() != 200;
		return codeInvalid ? null : login();
	}

	@Override
	public void onLoginResult(UserSummary user) {
		// When the code was rejected, the code error is toasted in place of the parent's handling.
		if (codeInvalid)
			ToastUtil.makeText(activity, R.string.code_invalid, Toast.LENGTH_SHORT).show();
		else
			super.onLoginResult(user);
	}
}
