/*
 * Receives the outcome of the Weibo post started in PublishTask.onPublished. Errors are passed
 * only to Logger, and completion shows a share-success toast through the application context. Any
 * exception raised while showing that toast is ignored.
 */
package com.eldano.sportsman.ui.photo;

import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

class ShareRequestListener implements RequestListener {
    final PublishTask task;

    ShareRequestListener(PublishTask task) {
        this.task = task;
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Logger.reportError(e);
    }

    @Override
    public void onComplete(String response) {
        try {
            ToastUtil.makeText(task.fragment.context.getApplicationContext(),
                    R.string.share_success, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
