package com.eldano.sportsman.ui.detail2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Builds and sends a timeline share for the feed held by host.fragment when the three-argument a
 * callback delivers a Bitmap. The other callbacks do nothing.
 */
class WeChatShareListener implements ImageLoadingListener {

    final WeChatTimelineShareListener host;
    private final IWXAPI wxApi;

    WeChatShareListener(WeChatTimelineShareListener host, IWXAPI wxApi) {
        this.host = host;
        this.wxApi = wxApi;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap image) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = "http://www.photoshare.example/share/feed.html?fid" +
                "=" + host.fragment.feedBack.feedId;
        WXMediaMessage msg = new WXMediaMessage(webPage);

        msg.title = "我分享了一张"+host.fragment.feedBack.name+"的照片，快来看看！";

        // The thumbnail is always 90x90, whatever the source aspect ratio, so non-square images
        // are scaled unevenly.
        Bitmap thumbnail = Bitmap.createScaledBitmap(image, 90, 90, true);
        byte[] thumbData = ImageUtil.bitmapToJpegBytes(thumbnail, true);
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ImageUtil.appendTimestamp("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        // The action is recorded (code 4) only when sendReq returns true. A false result shows a
        // long toast and records nothing.
        boolean result = wxApi.sendReq(req);
        if (!result) {
            Toast.makeText(host.fragment.context, R.string.send_failed,
                    Toast.LENGTH_LONG).show();
        } else {
            MyApplication.getInstance().getThirdPartyLogin().recordAction(4);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
