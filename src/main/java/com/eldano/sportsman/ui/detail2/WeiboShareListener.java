/*
 * Receives the result of a Weibo post started by WeiboShareAction: errors go to the logger, and
 * success shows a toast and records the share event.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboShareListener implements RequestListener {

	WeiboShareListener(final WeiboShareAction a) {
		shareAction = a;
	}

	/**
	 * Held only to reach the fragment's context for the toast.
	 */
	final WeiboShareAction shareAction;

	@Override
	public void onWeiboException(final WeiboException e) {
		Logger.reportError(e);		
	}

	@Override
	public void onComplete(final String json) {
		ToastUtil.makeText(shareAction.fragment.context, R.string.share_success, Toast.LENGTH_SHORT).show();
		MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(2);

	}
}
