/*
 * Weibo request callback for WeiboShareAction2. A completed request shows the share-succeeded
 * toast through the host's context and reports a share event with code 2 to the third-party login
 * helper. An exception is only reported, with no message to the user.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class PraiseRequestListener implements RequestListener {
    final WeiboShareAction2 fragment;

    PraiseRequestListener(WeiboShareAction2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(String response) {
        ToastUtil.makeText(this.fragment.host.context, R.string.share_succeed, Toast.LENGTH_SHORT).show();
        MyApplication.getInstance().getThirdPartyLogin().reportShareEvent(2);
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger.reportError(e);
    }
}
