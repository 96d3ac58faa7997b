/*
 * Handles the timeline-share entry of the tag share sheet. It gets the IWXAPI, builds the cover
 * URL in the "feeds" bucket and loads that image, leaving the send to
 * WechatTimelineShareImageListener. The load starts only when the client app is installed and
 * supports the API; otherwise the tap does nothing and shows no message.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WechatTimelineShareListener implements ActionSheetCallback {

	final TagInfoFragment fragment;
	private final TagDetail tagInfo;

	/* package */WechatTimelineShareListener(TagInfoFragment tagInfoFragment,
			TagDetail mTagInfo) {
		fragment = tagInfoFragment;
		tagInfo = mTagInfo;
	}

	@Override
	public void onItemSelected(final int position) {

		IWXAPI mApi = (IWXAPI) MyApplication.getInstance()
				.getThirdPartyLogin().getSdkInstance("3");
		String gridCover = OssClientBase.ossHttpUrlByBucket(tagInfo.cover,
				"GET", "feeds");
		if (mApi.isWXAppInstalled() && mApi.isWXAppSupportAPI()) {
			// 只发url
			ImageLoader.getInstance().loadImage(gridCover, new WechatTimelineShareImageListener(this,
					tagInfo, mApi));
		}

	}

}
