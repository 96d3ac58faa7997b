/*
 * Turns the outcome of a Weibo share into a toast on the adapter's context. A completed request
 * counts as failed when the response is empty or contains "error_code", and as succeeded
 * otherwise; an exception always shows the failure toast.
 */
package com.eldano.sportsman.ui.share;

import android.text.TextUtils;
import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class WeiboShareListener implements RequestListener {
    final WeiboShareAdapter adapter;

    WeiboShareListener(WeiboShareAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onComplete(String response) {
        // For example, a null response is treated like an empty one by isEmpty and shows the
        // failure toast.
        if (TextUtils.isEmpty(response) ||
                response.contains("error_code")) {
            ToastUtil.makeText(this.adapter.context, R.string.share_message_failed, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeText(this.adapter.context, R.string.share_message_succeed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastUtil.makeText(this.adapter.context, R.string.share_message_failed, Toast.LENGTH_SHORT).show();
    }
}
