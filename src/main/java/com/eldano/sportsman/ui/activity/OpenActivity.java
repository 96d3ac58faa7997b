/*
 * Runs Weibo single sign-on and holds the Tencent SDK object for an activity built on
 * ContainerActivity. initSdks starts the Weibo authorization at once and fetches the Tencent
 * instance. onActivityResult then passes each returned result to whichever of the two handlers
 * exists, and onResponse turns a Weibo response code into a toast.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.tencent.tauth.Tencent;

public class OpenActivity extends ContainerActivity implements IWeiboHandler.Response {

	private Tencent tencent;

	private SsoHandler ssoHandler;

	/**
	 * Must run before onActivityResult can forward anything, since both fields stay null until
	 * here. authorize is called as soon as the handler exists, so the sign-on begins with this
	 * call.
	 */
	public void initSdks() {
		AuthInfo authInfo = (AuthInfo) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("2");

		this.ssoHandler = new SsoHandler(this, authInfo);
		this.ssoHandler.authorize(new OpenWeiboAuthListener(this));

		this.tencent = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes other than OK, cancel and fail fall through without a toast.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, "ok", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, "cancel", Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (this.ssoHandler != null) {
			this.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		if (this.tencent != null) {
			this.tencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
