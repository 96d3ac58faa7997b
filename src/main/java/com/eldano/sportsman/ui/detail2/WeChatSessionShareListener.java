/*
 * Starts a WeChat share of the current photo. If the WeChat app is installed, the photo's signed
 * URL from the "feeds" bucket is loaded through ImageLoader, and WeChatShareImageCallback sends
 * the share once the bitmap arrives; otherwise a message dialog is shown instead. Only
 * installation is checked here, not API support.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.util.image.ImageLoader;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

class WeChatSessionShareListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;

    WeChatSessionShareListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int index) {
        IWXAPI wxApi = (IWXAPI) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("3");
        String str =
                OssClientBase.ossHttpUrlByBucket(fragment.feedBack.photo, "GET", "feeds");
        if (wxApi.isWXAppInstalled()) {
            ImageLoader.getInstance().loadImage(str,
                    new WeChatShareImageCallback(this, wxApi));
        } else {
            DialogUtils.showMessage(this.fragment.context, "请安装微信客户端！");
        }
    }
}
