package com.eldano.sportsman.ui.detail.base;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Shares the feed to a WeChat chat. The photo is loaded first because it becomes the message
 * thumbnail.
 */
class WechatSessionClickListener implements ActionSheetCallback {

	final FeedAdapter owner;

	private final FeedBack feedBack;

	WechatSessionClickListener(FeedAdapter owner, FeedBack feedBack) {
		this.owner = owner;
		this.feedBack = feedBack;
	}

	@Override
	public void onItemSelected(int index) {
		final IWXAPI wxApi = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getApi("3");
		// HTTP URL for the feed photo in the "feeds" bucket, requested with GET.
		final String photoHttpUrl = OssClientBase.ossHttpUrlByBucket(feedBack.photo, "GET", "feeds");
		// If WeChat is not installed, no image is loaded and a dialog is shown instead.
		if (wxApi.isWXAppInstalled()) {
			ImageLoader.getInstance().loadImage(photoHttpUrl, new WechatSessionShareListener(this, feedBack, wxApi));
		} else {
			DialogUtils.showMessage(owner.context, "请安装微信客户端！");
		}
	}
}
