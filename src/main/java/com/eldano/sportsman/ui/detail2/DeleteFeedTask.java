/*
 * Deletes a whole feed on the server and closes the screen that shows it. deleteFeed sends a
 * DeleteFeedRequest as an HTTP DELETE, waits on a one-count latch for the request to finish and
 * returns its status code, or -1 if the wait is interrupted. callback passes that code to
 * onDeleteResult.
 */
package com.eldano.sportsman.ui.detail2;

import android.os.Message;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.DeleteFeedRequest;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class DeleteFeedTask extends CocoTask {
    private final String feedId;
    final DeleteFeedListener owner;

    DeleteFeedTask(DeleteFeedListener owner, String feedId) {
        this.owner = owner;
        this.feedId = feedId;
    }

    @Override
    public Object backgroundWork() {
        return deleteFeed();
    }

    @Override
    public void callback(Object result) {
        onDeleteResult((Integer) result);
    }

    public void onDeleteResult(Integer ret) {
        super.callback(ret);
        // Nothing is done once the fragment is detached or has lost its activity, since finishing
        // the screen or showing a toast needs a live activity.
        if ((!this.owner.fragment.isDetached()) && (this.owner.fragment.getActivity() != null)) {
            if (ret == 200) {
                // handler4 is optional. When it is set, it gets a message with what 1 and the
                // deleted feed id before the activity finishes; when it is null, the activity
                // still finishes.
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

    public Integer deleteFeed() {
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        DeleteFeedRequest localDeleteFeedReq =
                new DeleteFeedRequest("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        this.feedId);
        connector.setHeaders(localDeleteFeedReq.getHeaders());
        Integer val = Integer.valueOf(-1);
        try {
            connector.newFetchTask(localDeleteFeedReq.buildUrl(null), null,
                    HttpMethod.HttpDelete, localDeleteFeedReq.getResponse());
            // Blocks the calling thread until the request counts the latch down. An interruption
            // leaves val at -1, which leads to the failure toast.
            localCountDownLatch.await();
            val = localDeleteFeedReq.handleResponse();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return val;
    }
}
