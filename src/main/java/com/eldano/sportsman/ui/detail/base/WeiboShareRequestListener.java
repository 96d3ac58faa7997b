package com.eldano.sportsman.ui.detail.base;

import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Result handler for the Weibo post. Errors are only logged and the user sees nothing; success
 * shows a toast and records the share.
 */
class WeiboShareRequestListener implements RequestListener {
	final WeiboShareClickListener owner;

	WeiboShareRequestListener(WeiboShareClickListener weiboShareClickListener) {
		this.owner = weiboShareClickListener;
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Logger.reportError(e);
	}

	@Override
	public void onComplete(String response) {
		ToastUtil.makeText(owner.owner.context, R.string.success_weibo_share, Toast.LENGTH_SHORT).show();
		// Stats:record share=2
		MyApplication.getInstance().getThirdPartyLogin().recordShare(2);
	}
}
