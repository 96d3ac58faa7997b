/*
 * Shares the tapped feed through the Tencent SDK's shareToQQ. It fills a Bundle with the share
 * title, a summary built around feed.name, a share-page link carrying the feed id as a query
 * parameter, the photo URL built from the feed's photo key, and the app name. It then reports a
 * share event through the third-party login helper.
 */
package com.eldano.sportsman.ui.detail.base;

import android.app.Activity;
import android.os.Bundle;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.tencent.tauth.Tencent;

class QqShareListener implements ActionSheetCallback {
	private final FeedBack feed;
	final FeedAdapter adapter;

	QqShareListener(FeedAdapter adapter, FeedBack f) {
		this.adapter = adapter;
		feed = f;

	}

	@Override
	public void onItemSelected(int whichButton) {
		// The helper's result is cast directly, so that lookup must return a Tencent instance.
		final Tencent tencent = (Tencent) MyApplication
				.getInstance().getThirdPartyLogin().getSdkInstance("4");

		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString(
				"title",
				adapter.context.getApplicationContext()
						.getResources().getString(R.string.share_title));
		bundle.putString("summary", "我分享了一张" + feed.name
				+ "的照片，快来看看！");
		bundle.putString(
				"targetUrl", "http://www.photoapp.example/share/feed.html?fid=" + feed.feedId);
		bundle.putString(
				"imageUrl",
				OssClientBase.ossHttpUrlByBucket(
								feed.photo, "GET",
								"feeds"));
		bundle.putString(
				"appName", adapter.context
						.getApplicationContext().getResources()
						.getString(R.string.app_name));
		bundle.putInt("cflag", 2);
		// adapter.context must be an Activity here, and the share event is reported right after
		// shareToQQ returns, independent of what QqLoginListener later receives.
		tencent.shareToQQ((Activity) adapter.context, bundle,
				new QqLoginListener());
		MyApplication.getInstance()
				.getThirdPartyLogin().reportShareEvent(0);

	}
}
