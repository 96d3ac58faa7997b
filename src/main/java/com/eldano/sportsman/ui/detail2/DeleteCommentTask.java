/*
 * Deletes one comment on the server and then updates the owning fragment. deleteComment builds a
 * DeleteCommentRequest from the feed id and the comment's created-at value, sends it as an HTTP
 * DELETE and blocks on a one-count latch until the request releases it. callback hands the
 * resulting status code to onDeleteResult, and only status 200 removes the comment from the
 * fragment's likeAdapter.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.network.feed.DeleteCommentRequest;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class DeleteCommentTask extends CocoTask {
    private final CommentInfo feedItem;
    private final String feedId;
    final DeleteCommentListener owner;

    DeleteCommentTask(DeleteCommentListener owner, CommentInfo feedItem, String feedId) {
        this.owner = owner;
        this.feedItem = feedItem;
        this.feedId = feedId;
    }

    @Override
    public Object backgroundWork() {
        return deleteComment();
    }

    @Override
    public void callback(Object result) {
        onDeleteResult((Integer) result);
    }

    public void onDeleteResult(Integer paramInteger) {
        super.callback(paramInteger);
        // The UI is touched only while the fragment is attached and has an activity. A result that
        // arrives after the screen is gone is dropped without a toast.
        if ((!this.owner.owner.isDetached()) && (this.owner.owner.getActivity() != null)) {
            if (paramInteger == 200) {
                this.owner.owner.likeAdapter.removeItem(feedItem);
                ToastUtil.makeText(owner.owner.context, R.string.show_delok, Toast.LENGTH_SHORT).show();
            } else {
                ToastUtil.makeText(this.owner.owner.context, R.string.show_delfailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Integer deleteComment() {
        // The latch starts at one and is shared with the request, so the await below returns only
        // after the request counts it down.
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        DeleteCommentRequest localDeleteCommentReq =
                new DeleteCommentRequest("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        this.feedId, this.feedItem.getCreatedAt());
        connector.setHeaders(localDeleteCommentReq.getHeaders());
        // Stays -1 if the wait is interrupted. onDeleteResult treats that like any other non-200
        // code and shows the failure toast.
        Integer localInteger = Integer.valueOf(-1);
        try {
            connector.newFetchTask(localDeleteCommentReq.buildUrl(null), null,
                    HttpMethod.HttpDelete,
                    localDeleteCommentReq.getResponse());
            localCountDownLatch.await();
            localInteger = localDeleteCommentReq.handleResponse();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return localInteger;
    }
}
