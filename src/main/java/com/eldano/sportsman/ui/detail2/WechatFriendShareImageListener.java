/*
 * Sends the tag page to a one-to-one chat through the IWXAPI once the tag cover image has loaded,
 * with the cover as the message thumbnail. Only onLoadingComplete does any work, so nothing is
 * sent when loading fails or is cancelled. The message is a webpage link with a title and a
 * description formatted with the tag's createdAt. A false sendReq shows a toast, and a true one
 * reports share event 3.
 */
package com.eldano.sportsman.ui.detail2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WechatFriendShareImageListener implements ImageLoadingListener {
	final WechatFriendShareListener listener;
	private final TagDetail tagInfo;
	private final IWXAPI api;

	/* package */WechatFriendShareImageListener(
			WechatFriendShareListener wechatFriendShareListener, TagDetail mTagInfo,
			IWXAPI mApi) {
		listener = wechatFriendShareListener;
		tagInfo = mTagInfo;
		api = mApi;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.appsite.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = listener.fragment.getString(R.string.action_share_default_url);
		msg.description = listener.fragment.getString(
				R.string.action_share_default_wechat_session, tagInfo.createdAt);
		// The cover is scaled to 90x90 and encoded as JPEG bytes for the thumbnail.
		Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 90, 90, true);
		msg.thumbData = ImageUtil.bitmapToJpegBytes(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is built from "img" by ImageUtil.appendTimestamp.
		req.transaction = ImageUtil.appendTimestamp("img");
		req.message = msg;
		// The session scene targets a single chat, unlike the timeline variant.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		boolean ret = api.sendReq(req);
		if (!ret) {
			Toast.makeText(listener.fragment.context,
					R.string.action_no_wx_share, Toast.LENGTH_LONG).show();
		} else {
			MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(3);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
