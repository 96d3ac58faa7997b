/*
 * Image-loading listener that posts the loaded feed photo to the WeChat timeline once
 * onLoadingComplete fires. The message links to the feed by id, uses the sharing sentence with
 * feedBack.name as its title with no description, and carries a 90 by 90 JPEG thumbnail of the
 * photo. A false sendReq shows error_wechat; a true one reports share event 4.
 */
package com.eldano.sportsman.ui.detail.base;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WechatTimelineShareListener implements ImageLoadingListener {
	private final IWXAPI wxApi;
	private final FeedBack feedBack;
	/**
	 * owner.owner is the FeedAdapter whose context shows the error toast.
	 */
	final WechatTimelineClickListener owner;

	WechatTimelineShareListener(WechatTimelineClickListener wechatTimelineClickListener, FeedBack feedBack, IWXAPI wxApi) {
		this.owner = wechatTimelineClickListener;
		this.feedBack = feedBack;
		this.wxApi = wxApi;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = "http://www.photofeed.example/share/feed.html?fid=" + feedBack.feedId;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = "我分享了一张" + feedBack.name + "的照片，快来看看！";
		// Fixed width and height mean any photo, say 640 by 480, ends up exactly 90 by 90.
		loadedImage = Bitmap.createScaledBitmap(loadedImage, 90, 90, true);
		msg.thumbData = ImageUtil.bitmapToJpegBytes(loadedImage, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ImageUtil.appendTimestamp("img");
		req.message = msg;
		// WXSceneTimeline posts to the timeline instead of a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		if (!wxApi.sendReq(req)) {
			Toast.makeText(owner.owner.context, R.string.error_wechat, Toast.LENGTH_LONG).show();
		} else {
			// Stats:record timeline share=4
			MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(4);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
