/*
 * Receives the intent that comes back after a third-party sign-in and hands it to the shared SDK
 * object, which reports to onResp, then finishes at once. onResp turns an auth response into an
 * intent to either the registration screen or the login screen.
 */
package com.eldano.sportsman.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.ui.activity.LoginActivity2;
import com.eldano.sportsman.ui.activity.RegModeActivity2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Where WeChat answers: a sign-in's code goes back, as the "wxresp" bundle (result RESULT_OK and
 * data the code, else RESULT_CANCELED), to the screen its state names.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK object is looked up from the application's third-party login holder rather than
		// created here.
		IWXAPI api = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only sign-in responses are handled; any other response type starts nothing.
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp auth = (SendAuth.Resp) resp;
			Bundle bundle = new Bundle();
			bundle.putInt("result", auth.errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED);
			bundle.putString("data", auth.code);
			// A null state goes to login; only a state starting with RegModeActivity2.TAG goes to
			// registration.
			boolean register = auth.state != null && auth.state.startsWith(RegModeActivity2.TAG);
			Intent intent = new Intent(this, register ? RegModeActivity2.class : LoginActivity2.class);
			// CLEAR_TOP with SINGLE_TOP reuses a target instance already in the task, which then
			// receives the bundle through onNewIntent, and closes the screens above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent.putExtra("wxresp", bundle));
		}
	}
}
