/*
 * Handles the chat-share entry of the tag share sheet. It gets the IWXAPI from the app's
 * third-party login, builds the cover URL from tagInfo.cover in the "feeds" bucket and starts
 * loading that image. WechatFriendShareImageListener sends the message once the image arrives. If
 * the client app is not installed, a message dialog is shown instead.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WechatFriendShareListener implements ActionSheetCallback {

	final TagInfoFragment fragment;
	private final TagDetail tagInfo;

	/* package */WechatFriendShareListener(TagInfoFragment tagInfoFragment,
			TagDetail mTagInfo) {
		fragment = tagInfoFragment;
		tagInfo = mTagInfo;
	}

	@Override
	public void onItemSelected(final int position) {

		// position is not used, since the entry's meaning is fixed when this callback is built.
		IWXAPI mApi = (IWXAPI) MyApplication.getInstance()
				.getThirdPartyLogin().getSdkInstance("3");
		String gridCover = OssClientBase.ossHttpUrlByBucket(tagInfo.cover,
				"GET", "feeds");
		if (mApi.isWXAppInstalled()) {
			// 只发url
			ImageLoader.getInstance().loadImage(gridCover, new WechatFriendShareImageListener(this,
					tagInfo, mApi));
		} else {
			DialogUtils.showMessage(fragment.context, "请安装微信客户端！");
		}

	}

}
