/*
 * Asks the server to send an SMS code to the phone and reports the outcome on the reset screen.
 * requestCode POSTs the request and blocks on a latch until the response arrives. onCodeResult
 * then stores the phone in the fragment's verifiedPhone on a 200, which unlocks the reset button
 * for that number, and shows a success or failure toast.
 */
package com.eldano.sportsman.ui.login;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.authcode.SmsCodeRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpStatus;
import org.json.JSONException;

class VerifyPhoneTask extends CocoTask {
	final ResetPasswordFragment fragment;
	private String phone;

	VerifyPhoneTask(ResetPasswordFragment fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
	}

	public Integer requestCode() throws JSONException {
		Integer result = null;
		final CountDownLatch latch = new CountDownLatch(1);
		ApiConnector connector = new ApiConnector();
		SmsCodeRequest smsCodeRequest = new SmsCodeRequest("https://api.app.example:443/v1", latch, phone, "2");
		connector.setHeaders(smsCodeRequest.getHeaders());
		try {
			connector.newFetchTask(smsCodeRequest.buildUrl(null), smsCodeRequest.buildSourceJson("1"), HttpMethod.HttpPost, smsCodeRequest.getResponse());
			// There is no timeout: the thread waits until the request releases the latch. An
			// interrupt is reported and leaves result null, which onCodeResult treats as a
			// failure.
			latch.await();
			result = smsCodeRequest.verifySmsCode();
		} catch (InterruptedException e) {
			Logger.reportError(e);
		}
		return result;
	}

	
	@Override
	public Object backgroundWork() throws JSONException {
		return requestCode();
	}
	
	@Override
	public void callback(Object result) {
		onCodeResult((Integer)result);
	}

	public void onCodeResult(Integer codeResult) {
		super.callback(codeResult);
		if (codeResult != null && codeResult.intValue() == HttpStatus.SC_OK) {
			// Stores the number captured when the code was requested, not the field's current
			// text, so the reset step can compare the two.
			fragment.verifiedPhone = phone;
			ToastUtil.makeText(fragment.context.getApplicationContext(), R.string.register_code_send_success, Toast.LENGTH_SHORT).show();

		} else {
			ToastUtil.makeText(fragment.context.getApplicationContext(), R.string.register_code_send_fail, Toast.LENGTH_SHORT).show();
		}
	}

}
