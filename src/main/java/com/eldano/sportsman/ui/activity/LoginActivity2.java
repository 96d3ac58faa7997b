/*
 * Login screen offering phone/password sign-in plus QQ, WeChat and Weibo authorization. Password
 * logins, and QQ logins with a live session, go straight to LoginTask2 with source "1" or "4";
 * otherwise each SDK's listener takes over. WeChat answers arrive through onNewIntent under the
 * "wxresp" extra and start WeChatTokenTask, while QQ and Weibo results come back through
 * onActivityResult. Third-party buttons disable themselves on click and onResume enables them
 * again, which blocks double taps during authorization.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.LoginCredentials;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.login.ResetPasswordFragment;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.PhoneUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 登录界面
 * 
 */
public class LoginActivity2 extends BaseActivity implements
		OnClickListener {
	public static final String TAG = LoginActivity2.class.getSimpleName();
	/**
	 * Read once at creation; when set, closing the screen uses the home transition.
	 */
	boolean isGuestLogin;
	private SsoHandler ssoHandler;

	private EditText accountInput;
	private EditText passwordInput;
	LoginCredentials loginUser;
	/**
	 * Shared by tencent.login and Tencent.handleResultData, so both QQ paths report to the same
	 * callback.
	 */
	IUiListener qqListener = new QqAuthJsonCallback(this);

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login2);
		query.v(R.id.et_mainlayout_text).text(R.string.sign);
		query.v(R.id.et_register).visible().clicked(new BackClickListener(this));
		isGuestLogin = MyApplication.getInstance().isSpecialSource();
		query.v(R.id.tv_sign_mode).visible().text(R.string.quick_sign).clicked(this);
		query.v(R.id.et_sign).clicked(this);
		query.v(R.id.et_findpw).clicked(this);
		accountInput = (EditText) findViewById(R.id.et_input_name);
		passwordInput = (EditText) findViewById(R.id.et_input_pwd);
	}

	

	@Override
	public void onBackPressed() {
		// overridePendingTransition must follow the finish triggered by super.onBackPressed to
		// replace its animation.
		super.onBackPressed();
		if (isGuestLogin) {
			overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Buttons disabled by an earlier attempt become usable again whenever the screen returns
		// to the front.
		query.v(R.id.iv_qq).enabled(true).clicked(this);
		query.v(R.id.iv_wechat).enabled(true).clicked(this);
		query.v(R.id.iv_weibo).enabled(true).clicked(this);
	}

	/**
	 * Any tap that no child view consumes hides the soft keyboard.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign_mode:
			startActivity(new Intent(getApplicationContext(), RegModeActivity2.class));
			break;
		case R.id.et_sign:
			String username = accountInput.getEditableText().toString().trim();
			String password = passwordInput.getEditableText().toString().trim();
			// Both fields are trimmed, so input made only of whitespace counts as empty.
			if (username.length() == 0 || password.length() == 0) {
				ToastUtil.makeText(this, R.string.login_invalidname, Toast.LENGTH_SHORT).show();
			} else {
				LoginTask2 passwordLoginTask = new LoginTask2(this,
						username, password, "1");
				query.task(passwordLoginTask.dialog(R.string.loadingdata));
			}
			break;
		case R.id.et_findpw:
			Intent intent = new Intent(getApplicationContext(),
					ContainerActivity.class);
			intent.putExtra(
					"fragmentname",
					ResetPasswordFragment.class.getName());
			startActivity(intent);
			break;
		case R.id.iv_qq:
			v.setEnabled(false);
			MyApplication application = MyApplication.getInstance();
			Tencent tencent = (Tencent) application.getThirdPartyLogin().getSdkInstance("4");
			// A valid cached session skips the QQ prompt. getExpiresIn is in seconds, so 3600
			// gives an expiry of now plus 3600000 ms.
			if (!tencent.isSessionValid()) {
				tencent.login(this, "all", qqListener);
			} else {
				loginUser = new LoginCredentials();
				loginUser.expireTime = System.currentTimeMillis() + tencent.getExpiresIn() * 1000L;
				loginUser.openId = tencent.getOpenId();
				loginUser.accessToken = tencent.getAccessToken();
				LoginTask2 thirdPartyLoginTask = new LoginTask2(
						this, loginUser.openId, "", "4");
				thirdPartyLoginTask.credentials = loginUser;
				query.task(thirdPartyLoginTask.dialog(R.string.loadingdata));
			}
			break;
		case R.id.iv_wechat:
			v.setEnabled(false);
			com.tencent.mm.sdk.openapi.IWXAPI wxapi = (com.tencent.mm.sdk.openapi.IWXAPI) MyApplication
					.getInstance().getThirdPartyLogin().getSdkInstance("3");
			if (wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI()) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// The state is this class's name followed by the device id.
				req.state = TAG + PhoneUtil.getDeviceId(this);
				wxapi.sendReq(req);
			} else {
				ToastUtil.makeText(this, R.string.wechat_uninstalled, Toast.LENGTH_SHORT).show();
				wxapi.openWXApp();
			}
			break;
		case R.id.iv_weibo:
			v.setEnabled(false);
			AuthInfo authInfo = (AuthInfo) MyApplication.getInstance().getThirdPartyLogin()
					.getSdkInstance("2");
			// Kept in a field because onActivityResult must pass the Weibo result back to this
			// same handler.
			ssoHandler = new SsoHandler(this, authInfo);
			ssoHandler.authorize(new WeiboLoginListener(this));
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.hasExtra("wxresp")) {
			Bundle bundle = intent.getBundleExtra("wxresp");
			int result = bundle.getInt("result");
			// Only a result of -1 is treated as success; the code string in data is then exchanged
			// by WeChatTokenTask.
			if (result == -1) {
				String code = (String) bundle.getString("data");
				WeChatTokenTask weChatTokenTask = new WeChatTokenTask(this);
				weChatTokenTask.code = code;
				if(weChatTokenTask.code!=null){
					query.task(weChatTokenTask.dialog(R.string.loadingdata));
				}
			}
			// Removing the extra stops the same response from being handled again.
			intent.removeExtra("wxresp");
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 10100 with result 10101 goes to Tencent; any other request code goes
		// to the Weibo SSO handler when one has been created.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, qqListener);
			}
		} else {
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
