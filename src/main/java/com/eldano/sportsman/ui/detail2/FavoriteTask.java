/*
 * Sends a BlacklistFeedRequest for one feed as an HTTP POST and acts on the returned status code.
 * favorite waits on the request's latch and returns the code, callback casts it back to Integer,
 * and onFavoriteResult reacts only while the fragment is attached. On 200 the feed id is posted to
 * the fragment's handler4, if it is set, and the activity finishes. Any other code shows the
 * show_delfailed toast.
 */
package com.eldano.sportsman.ui.detail2;

import android.os.Message;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.BlacklistFeedRequest;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class FavoriteTask extends CocoTask {
    private final String feedId;
    final FavoriteListener owner;

    FavoriteTask(FavoriteListener owner, String feedId) {
        this.owner = owner;
        this.feedId = feedId;
    }

    @Override
    public Object backgroundWork() {
        return favorite();
    }

    @Override
    public void callback(Object result) {
        onFavoriteResult((Integer) result);
    }

    public void onFavoriteResult(Integer code) {
        super.callback(code);
        if ((!this.owner.fragment.isDetached()) && (this.owner.fragment.getActivity() != null)) {
            // This success path is the same as DeleteFeedTask's: a message with what 1 carries the
            // feed id, then the screen closes. A handler on handler4 therefore receives an
            // identical message for both actions.
            if (code == 200) {
                if (this.owner.fragment.handler4 != null) {
                    Message localMessage = new Message();
                    localMessage.what = 1;
                    localMessage.obj = this.feedId;
                    this.owner.fragment.handler4.sendMessage(localMessage);
                }
                this.owner.fragment.getActivity().finish();
            } else {
                ToastUtil.makeText(this.owner.fragment.context, R.string.show_delfailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Blocks until the latch is released. Returns -1 after an interruption.
     */
    public Integer favorite() {
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        BlacklistFeedRequest paramString =
                new BlacklistFeedRequest("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        this.feedId);
        connector.setHeaders(paramString.getHeaders());
        Integer val = Integer.valueOf(-1);
        try {
            // No query parameters are added and the body is null, so the feed id reaches the
            // server only through the request object built above.
            connector.newFetchTask(paramString.buildUrl(null), null, HttpMethod.HttpPost,
                    paramString.getResponse());
            localCountDownLatch.await();
            val = paramString.handleResponse();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return val;
    }
}
