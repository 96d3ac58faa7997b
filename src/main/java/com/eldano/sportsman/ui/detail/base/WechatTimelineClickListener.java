/*
 * Action-sheet callback for sharing a feed to the WeChat timeline. It fetches the WeChat API
 * object and the feed photo URL. Only when WeChat is both installed and reports API support does
 * it load the photo with a WechatTimelineShareListener, which sends the share.
 */
package com.eldano.sportsman.ui.detail.base;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.image.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WechatTimelineClickListener implements ActionSheetCallback {

	final FeedAdapter owner;

	private final FeedBack feedBack;

	WechatTimelineClickListener(FeedAdapter owner, FeedBack feedBack) {
		this.owner = owner;
		this.feedBack = feedBack;
	}

	@Override
	public void onItemSelected(int index) {
		final IWXAPI wxApi = ((IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3"));
		final String photoHttpUrl = OssClientBase.ossHttpUrlByBucket(feedBack.photo, "GET", "feeds");

		if (wxApi.isWXAppInstalled()) {
			if (wxApi.isWXAppSupportAPI()) {
				ImageLoader.getInstance().loadImage(photoHttpUrl, new WechatTimelineShareListener(this, feedBack, wxApi));
			}
		}
	}
}
