/*
 * Finishes a WeChat share once the photo bitmap has loaded. onLoadingComplete wraps the feed's
 * share-page URL in a web-page message titled with the app name, adds a description built from
 * feedBack.name and a JPEG thumbnail, and sends it through the IWXAPI the callback was given. The
 * start, failure and cancel callbacks are empty, so a photo that fails to load shares nothing and
 * shows no message.
 */
package com.eldano.sportsman.ui.detail2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.ImageUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WeChatShareImageCallback implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    private final IWXAPI wxApi;
    final WeChatSessionShareListener owner;

    WeChatShareImageCallback(WeChatSessionShareListener owner, IWXAPI wxApi) {
        this.owner = owner;
        this.wxApi = wxApi;
    }

    @Override
    public void onLoadingStarted(String paramString, View paramView) {
    }

    @Override
    public void onLoadingFailed(String paramString, View paramView,
            com.nostra13.universalimageloader.core.assist.FailReason paramb) {
    }

    @Override
    public void onLoadingComplete(String paramString, View paramView,
            Bitmap paramBitmap) {
        WXWebpageObject localWXWebpageObject = new WXWebpageObject();
        localWXWebpageObject.webpageUrl =
                ("http://www.photofeed.example/share/feed.html?fid=" + owner.fragment.feedBack.feedId);
        WXMediaMessage mediaMessage = new WXMediaMessage(localWXWebpageObject);
        mediaMessage.title = owner.fragment.getString(R.string.app_name);
        String str =
                "我分享了一张" + this.owner.fragment.feedBack.name + "的照片，快来看看！";
        mediaMessage.description = str;
        // The thumbnail is scaled to 90 by 90 pixels whatever the source aspect ratio, then turned
        // into JPEG bytes.
        Bitmap localBitmap =
                Bitmap.createScaledBitmap(paramBitmap, 90, 90, true);
        byte[] arrayOfByte = ImageUtil.bitmapToJpegBytes(localBitmap, true);
        mediaMessage.thumbData = arrayOfByte;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ImageUtil.appendTimestamp("img");
        req.message = mediaMessage;
        req.scene = 0;
        // If sendReq returns false, the http_netfailed toast is shown. Only an accepted request is
        // recorded through reportShareEvent(3).
        if (!this.wxApi.sendReq(req))
            Toast.makeText(owner.fragment.context, R.string.http_netfailed, Toast.LENGTH_LONG).show();
        else
            MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(3);
    }

    @Override
    public void onLoadingCancelled(String paramString, View paramView) {
    }
}
