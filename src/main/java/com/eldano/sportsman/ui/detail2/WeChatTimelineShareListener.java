/*
 * Starts a WeChat share of the current photo by loading its signed "feeds" URL through ImageLoader
 * and handing the bitmap to a WeChatShareListener. Two checks must pass: the WeChat app must be
 * installed, and isWXAppSupportAPI must return true. If either check fails, the tap does nothing
 * and shows no message.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.image.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WeChatTimelineShareListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;

    WeChatTimelineShareListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        IWXAPI wxApi = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
        String str =
                OssClientBase.ossHttpUrlByBucket(fragment.feedBack.photo, "GET", "feeds");
        if (wxApi.isWXAppInstalled()) {
            if (wxApi.isWXAppSupportAPI()) {
                ImageLoader.getInstance().loadImage(str,
                        new WeChatShareListener(this, wxApi));
            }
        }
    }
}
