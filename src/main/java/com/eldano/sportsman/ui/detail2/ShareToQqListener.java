/*
 * Shares the current feed to QQ through the Tencent SDK. It fills a Bundle with the share title, a
 * summary built from feedBack.name, a link to the feed's share page, a signed image URL for the
 * photo in the "feeds" bucket and the app name. It then calls shareToQQ with a QqLoginListener and
 * records the share.
 */
package com.eldano.sportsman.ui.detail2;

import android.app.Activity;
import android.os.Bundle;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.social.QqLoginListener;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.tencent.tauth.Tencent;

class ShareToQqListener implements ActionSheetCallback {
    final PhotoInfoFragment fragment;

    ShareToQqListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int paramInt) {
        Tencent tencent = (Tencent) MyApplication.getInstance().getThirdPartyLogin().getSdkInstance("4");
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", fragment.getString(R.string.show_sharephoto));
        String str = "我分享了一张" + fragment.feedBack.name + "的照片，快来看看！";
        bundle.putString("summary", str);
        bundle.putString("targetUrl",
                "http://www.photofeed.example/share/feed.html?fid=" + fragment.feedBack.feedId);
        bundle.putString("imageUrl",
                OssClientBase.ossHttpUrlByBucket(fragment.feedBack.photo, "GET", "feeds"));
        bundle.putString("appName", fragment.getString(R.string.app_name));
        bundle.putInt("cflag", 2);
        // fragment.context is cast to Activity, so this works only when the fragment's context is
        // an Activity; otherwise a ClassCastException is thrown.
        tencent.shareToQQ((Activity) fragment.context, bundle, new QqLoginListener());
        // The QQ share (0) is recorded once shareToQQ returns.
        MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(0);
    }
}
