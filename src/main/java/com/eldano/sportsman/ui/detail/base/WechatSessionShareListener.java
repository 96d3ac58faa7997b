/*
 * Image-loading listener that turns the loaded feed photo into a WeChat chat share, acting only in
 * onLoadingComplete. It builds a web-page message that links to the feed by id, is titled with the
 * app name, is described with a sentence naming feedBack.name, and carries the photo as a 90 by 90
 * JPEG thumbnail. A false sendReq shows error_wechat; a true one reports share event 3.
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

class WechatSessionShareListener implements ImageLoadingListener {
	private final IWXAPI wxApi;
	private final FeedBack feedBack;
	/**
	 * Its owner.owner is the FeedAdapter whose context supplies the title string and the toast.
	 */
	final WechatSessionClickListener owner;

	WechatSessionShareListener(WechatSessionClickListener wechatSessionClickListener, FeedBack feedBack, IWXAPI wxApi) {
		this.owner = wechatSessionClickListener;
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
		msg.title = owner.owner.context.getApplicationContext().getResources().getString(R.string.app_name);
		msg.description = "我分享了一张" + feedBack.name + "的照片，快来看看！";

		// Width and height are fixed, so a 1080 by 720 photo also becomes a 90 by 90 thumbnail,
		// with its aspect ratio changed.
		loadedImage = Bitmap.createScaledBitmap(loadedImage, 90, 90, true);
		msg.thumbData = ImageUtil.bitmapToJpegBytes(loadedImage, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = ImageUtil.appendTimestamp("img");
		req.message = msg;
		// WXSceneSession sends to a chat rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		if (!wxApi.sendReq(req)) {
			Toast.makeText(owner.owner.context, R.string.error_wechat, Toast.LENGTH_LONG).show();
		} else {
			// Stats:record share=3
			MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(3);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
