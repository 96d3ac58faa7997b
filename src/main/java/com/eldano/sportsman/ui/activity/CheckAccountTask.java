/*
 * backgroundWork builds an SmsCodeRequest, fires it through ApiConnector and blocks on a one-count
 * latch until the response handler releases it. It then returns the verified status. On the UI
 * side, callback toasts the outcome and, only on 200, stores the number in the activity's
 * lastPhone, which RegisterClickListener later compares with the typed number.
 */
package com.eldano.sportsman.ui.activity;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.authcode.SmsCodeRequest;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Sends the SMS code for registering a phone number (authcode purpose 1; the server refuses a
 * number that has an account). The number is remembered once the code is sent.
 */
class CheckAccountTask extends CocoTask {
	final RegModeActivity2 activity;
	private final String phone;

	CheckAccountTask(RegModeActivity2 activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public Object backgroundWork() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		SmsCodeRequest request = new SmsCodeRequest("https://api.app.example:443/v1", latch, phone, "1");
		ApiConnector connector = new ApiConnector();
		connector.setHeaders(request.getHeaders());
		connector.newFetchTask(request.buildUrl(null), request.buildSourceJson("1"), HttpMethod.HttpPost, request.getResponse());
		// verifySmsCode reads the response that the fetch fills in, so it must come after this
		// wait.
		latch.await();
		return request.verifySmsCode();
	}

	@Override
	public void callback(Object result) {
		super.callback(result);
		// A null result or any status other than 200 counts as failure and leaves lastPhone as it
		// was.
		if (result != null && (Integer) result == 200) {
			activity.lastPhone = phone;
			ToastUtil.makeText(activity, R.string.register_code_send_success, Toast.LENGTH_SHORT).show();
		} else {
			ToastUtil.makeText(activity, R.string.register_code_send_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
