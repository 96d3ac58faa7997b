/*
 * Drives a sign-in screen that offers phone verification and QQ, WeChat and Weibo logins. Sending
 * a code validates the phone, starts a countdown through CountdownHandler and runs
 * CheckAccountTask. Each social button disables itself on click. QQ and Weibo results come back
 * through onActivityResult, WeChat's through onNewIntent with a wxresp extra, and onResume
 * re-enables all three buttons.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.login.CountdownHandler;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.PhoneUtil;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class RegModeActivity2 extends BaseActivity implements View.OnClickListener, CountdownHandler.Host {

	public static final String TAG = RegModeActivity2.class.getSimpleName();

	EditText codeEdit;

	EditText phoneEdit;

	EditText passwordEdit;

	String lastPhone;

	TextView sendCodeButton;

	@Override
	protected void initViews() {
		this.setContentView(R.layout.activity_reg_mode);

		// Kept in a field so CountdownHandler can read and change it through getCountdownSeconds
		// and setCountdownSeconds.
		this.countdownSeconds = 60;

		query.v(R.id.reg_tip).text(R.string.sign_in);
		query.v(R.id.back2).visible().clicked(new BackClickListener(this));

		this.phoneEdit = ((EditText) findViewById(R.id.phone));
		this.passwordEdit = ((EditText) findViewById(R.id.repeat_password));
		this.codeEdit = ((EditText) findViewById(R.id.code));
		query.v(R.id.confirm2).clicked(new RegisterClickListener(this));

		sendCodeButton = (TextView) query.v(R.id.send_code).clicked(this).getView();
	}

	int countdownSeconds;

	Handler countdownHandler = new CountdownHandler(this);

	private SsoHandler ssoHandler;

	IUiListener qqListener = new QqAuthJsonCallback(this);

	LoginCredentials loginInfo;

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.send_code:
			String phone = phoneEdit.getEditableText().toString().trim();
			// A number passes only if it is non-empty, accepted by isGlobalPhoneNumber and exactly
			// 11 characters long; a 10-digit number, for example, gets the invalid-number toast.
			if (TextUtils.isEmpty(phone)
					|| !PhoneNumberUtils.isGlobalPhoneNumber(phone)
					|| phone.length() != 11) {
				ToastUtil.makeText(this,
						R.string.login_invalid_numeric,
						0).show();
			} else {
				// Disabling the button first means a second tap cannot send another request while
				// this one starts.
				v.setEnabled(false);
				this.countdownHandler.sendEmptyMessage(1);
				query.task(new CheckAccountTask(this, phone).dialog(R.string.processing));
			}
			break;
		case R.id.login_qq:
			v.setEnabled(false);

			try {
				Tencent tencent = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4");

				// A still-valid QQ session skips the login screen: its token goes into
				// LoginCredentials and straight to LoginTask2.
				if (tencent.isSessionValid()) {
					this.loginInfo = new LoginCredentials();
					// The expiry is treated as seconds and scaled to milliseconds; 7200 gives an
					// expiry 7,200,000 ms from now.
					this.loginInfo.expireTime = System.currentTimeMillis() + tencent.getExpiresIn() * 1000L;
					this.loginInfo.openId = tencent.getOpenId();
					this.loginInfo.accessToken = tencent.getAccessToken();

					LoginTask2 task = new LoginTask2(this, this.loginInfo.openId, "", "4");
					task.credentials = this.loginInfo;
					query.task(task.dialog(R.string.processing));
				} else {
					tencent.login(this, "all", this.qqListener);
				}

			} catch (Exception e) {
				// Failures are only reported; the button stays disabled until onResume re-enables
				// it.
				Logger.reportError(e);
			}
			break;
		case R.id.login_weichat: {
			v.setEnabled(false);

			IWXAPI iwxapi = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");

			if (!iwxapi.isWXAppInstalled()
					|| !iwxapi.isWXAppSupportAPI()) {
				ToastUtil.makeText(this, R.string.uninstall_wx, Toast.LENGTH_SHORT).show();

				// Returns without sending an auth request, leaving the button disabled until the
				// next onResume.
				iwxapi.openWXApp();
				return;
			}

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = TAG + PhoneUtil.getDeviceId(this);
			iwxapi.sendReq(req);
			break;
		}
		case R.id.login_weibo:

			v.setEnabled(false);

			AuthInfo authInfo = (AuthInfo) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("2");

			this.ssoHandler = new SsoHandler(this, authInfo);
			this.ssoHandler.authorize(new WeiboLoginListener(this));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ login result
		if (requestCode == 10100) {
			// Only result code 10101 is handed to QQ; other outcomes for this request are ignored.
			if (resultCode == 10101) {
				Tencent.handleResultData(data, this.qqListener);
			}
		} else {
			// Any other request code goes to Weibo, but only once a Weibo login has created
			// ssoHandler.
			if (this.ssoHandler != null) {
				this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.hasExtra("wxresp")) {

			Bundle res = intent.getBundleExtra("wxresp");
			// Only a result of -1 carries a code in data for WeChatTokenTask; other results are
			// dropped.
			final int result = res.getInt("result");

			if (result == -1) {
				String token = res.getString("data");
				WeChatTokenTask tt = new WeChatTokenTask(this);
				tt.code = token;
				query.task(tt.dialog(R.string.processing));
			}

			// Removing the extra keeps the same response from being handled twice if this Intent
			// is seen again.
			intent.removeExtra("wxresp");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Undoes the disabling done in onClick, so the buttons work again after returning from a
		// login app or a failed attempt.
		query.v(R.id.login_qq).enabled(true).clicked(this);
		query.v(R.id.login_weichat).enabled(true).clicked(this);
		query.v(R.id.login_weibo).enabled(true).clicked(this);
	}

	@Override
	public int getCountdownSeconds() {
		return countdownSeconds;
	}

	@Override
	public void setCountdownSeconds(int seconds) {
		countdownSeconds = seconds;
	}

	@Override
	public TextView getSendCodeButton() {
		return sendCodeButton;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Message 0 is the counterpart of the message 1 sent when a code is requested.
		this.countdownHandler.sendEmptyMessage(0);
	}

}
