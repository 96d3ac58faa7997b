/*
 * Result listener for a Weibo share request started through WeiboShareListener2. Success shows a
 * share-ok toast and reports a share event; failure reports the exception and shows a failure
 * toast. Both reach the context through the outer listener's host field.
 */
package com.eldano.sportsman.ui.fragment;

import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboShareListener implements RequestListener {
    final WeiboShareListener2 host;

    WeiboShareListener(WeiboShareListener2 listener) {
        this.host = listener;
    }

    @Override
    public void onComplete(String response) {
        ToastUtil.makeText(this.host.host.context, R.string.show_shareok, Toast.LENGTH_SHORT).show();
        MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(2);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger.reportError(e);
        ToastUtil.makeText(this.host.host.context, "分享失败", Toast.LENGTH_SHORT).show();
    }
}
