/*
 * Posts the tag page to the timeline scene through the IWXAPI once the cover has loaded, with the
 * cover as the thumbnail. Only onLoadingComplete acts, so failed or cancelled loads send nothing.
 * The message is a webpage link whose title is formatted with the tag's createdAt, and no
 * description is set. A false sendReq shows a toast, and a true one reports share event 4.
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

class WechatTimelineShareImageListener implements ImageLoadingListener {
	final WechatTimelineShareListener listener;
	private final TagDetail tagInfo;
	private final IWXAPI api;

	/* package */WechatTimelineShareImageListener(
			WechatTimelineShareListener wechatTimelineShareListener, TagDetail mTagInfo,
			IWXAPI mApi) {
		listener = wechatTimelineShareListener;
		tagInfo = mTagInfo;
		api = mApi;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, final View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.appsite.example";
		WXMediaMessage msg = new WXMediaMessage(webpage);

		// The formatted createdAt text goes in the title here, while the chat variant puts it in
		// the description.
		msg.title = listener.fragment.getString(
				R.string.action_share_default_wechat_session, tagInfo.createdAt);
		// The thumbnail is the cover scaled to 90x90 and encoded as JPEG, as in the chat share.
		Bitmap thumb = Bitmap.createScaledBitmap(loadedImage, 90, 90, true);
		msg.thumbData = ImageUtil.bitmapToJpegBytes(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ImageUtil.appendTimestamp("img");
		req.message = msg;
		// This is the timeline scene, so a successful send reports event 4 rather than 3.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		boolean ret = api.sendReq(req);
		if (!ret) {
			Toast.makeText(listener.fragment.context,
					R.string.action_no_wx_share, Toast.LENGTH_LONG).show();
		} else {
			MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(4);
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {

	}

}
