/*
 * Shares a tag's detail to QQ when an action-sheet item is chosen. onItemSelected fills a Bundle
 * with the share type, title, a summary built from the detail's createdAt, the target page, a GET
 * URL for the cover in the "feeds" bucket, and the app name. It passes the Bundle to the QQ SDK
 * instance held by the application and then reports the share event.
 */
package com.eldano.sportsman.ui.detail2;

import android.app.Activity;
import android.os.Bundle;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.tencent.tauth.Tencent;

class QqShareAction implements ActionSheetCallback {

	private final TagDetail feed;

	QqShareAction(final TagInfoFragment f, final TagDetail ff) {
		fragment = f;
		feed = ff;
	}

	final TagInfoFragment fragment;

	@Override
	public void onItemSelected(final int which) {

		final Tencent qqShare = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4"); //$NON-NLS-1$
		final Bundle params = new Bundle();
		params.putInt("req_type", 1); //$NON-NLS-1$
		params.putString("title", fragment.getString(R.string.share_feed_title)); //$NON-NLS-1$
		params.putString("summary", fragment.getString(R.string.share_qq_weibo_feed, feed.createdAt)); //$NON-NLS-1$
		params.putString("targetUrl", "http://www.feedapp.example"); //$NON-NLS-1$ //$NON-NLS-2$
		params.putString("imageUrl", //$NON-NLS-1$
				OssClientBase.ossHttpUrlByBucket(feed.cover, "GET", "feeds")); //$NON-NLS-1$ //$NON-NLS-2$
		params.putString("appName", fragment.getString(R.string.app_name)); //$NON-NLS-1$
		params.putInt("cflag", 2); //$NON-NLS-1$

		// fragment.context must be an Activity, or this cast throws ClassCastException.
		qqShare.shareToQQ((Activity) fragment.context, params, new QqLoginListener());
		MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(0);

	}
}
