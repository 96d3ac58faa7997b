/*
 * Resets a password in two server steps: checkCode verifies the SMS code for the phone, and only a
 * 200 lets resetPassword send the new password in a PUT. backgroundWork returns the combined
 * Integer outcome, and callback passes it to onResetResult. onResetResult turns it into one of
 * three toasts and closes the screen on success.
 */
package com.eldano.sportsman.ui.login;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.account.PasswordResetRequest;
import com.eldano.sportsman.network.user.authcode.AuthCodeRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class ResetPasswordTask extends CocoTask {
	final ResetPasswordFragment fragment;
	String phone;
	String password;
	String verifyCode;
	
	ResetPasswordTask(ResetPasswordFragment fragment
			, String phone, String password,String code) {
		this.fragment = fragment;
		this.phone = phone;
		this.password = password;
		verifyCode = code;
	}
	
	
	public void onResetResult(Integer result) {
		super.callback(result);
		// 200 means success, and -1 is resetPassword's marker for a rejected code. Null or any
		// other status, for example a failed PUT, shows the generic failure.
		if (result != null && result.intValue() == HttpStatus.SC_OK) {
			ToastUtil.makeText(fragment.context, R.string.reset_success, Toast.LENGTH_SHORT).show();
			fragment.getActivity().finish();
		} else if(result != null && result.intValue() == -1) {
			ToastUtil.makeText(fragment.context.getApplicationContext(), R.string.code_invalid, Toast.LENGTH_SHORT).show();
		}else {
			ToastUtil.makeText(fragment.context.getApplicationContext(), R.string.reset_failed, Toast.LENGTH_SHORT).show();
		}
	}
	
	private Integer checkCode(String code) {
		Integer result = null;
		final CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		AuthCodeRequest request = new AuthCodeRequest("https://api.app.example:443/v1", latch, phone);
		connector.setHeaders(request.getHeaders());

		try {
			connector.newFetchTask(request.buildUrl(new QueryParam("code", code, "?")), null, HttpMethod.HttpGet,request.getResponse());
			// Waits with no time limit until the request releases the latch. An interrupt is
			// reported and leaves result null.
			latch.await();
			result = request.verifyAuthCode();
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return result;
	}
	
	public Integer resetPassword() throws JSONException {
		Integer result = null;
		Integer checkResult = checkCode(verifyCode);
		// A null check result aborts with null. Any status other than 200, for example 400,
		// becomes -1 so the UI can tell a bad code from other failures.
		if(checkResult == null) {
			return null;
		}
		if(checkResult.intValue() != HttpStatus.SC_OK) {
			return Integer.valueOf(-1);
		}
		final CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		PasswordResetRequest request = new PasswordResetRequest("https://api.app.example:443/v1", latch);
		connector.setHeaders(request.getHeaders());
		try {
			// The body carries the phone, a fixed "1" and the password. This PUT is only reached
			// after the code check returned 200.
			connector.newFetchTask(request.buildUrl(null), request.buildResetBody(phone, "1", password), HttpMethod.HttpPut,request.getResponse());
			latch.await();
			result = request.handleResponse();
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return result;
	}

	@Override
	public Object backgroundWork() throws JSONException {
		return resetPassword();
	}

	@Override
	public void callback(Object result) {
		onResetResult((Integer)result);
	}
}
