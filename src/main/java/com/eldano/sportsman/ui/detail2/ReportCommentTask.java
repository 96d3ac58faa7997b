/*
 * Reports one comment on a worker thread and confirms success on the main thread. backgroundWork
 * runs reportComment, which builds the request from the comment's creation time and the fragment's
 * feed id, blocks on a one-count latch handed to the request, then reads the status from
 * submitReport. callback passes that status to onReportResult, which toasts only for 200 and only
 * while the fragment is attached and has an activity.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.network.feed.ReportFeedCommentRequest;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

/**
 * Posts a ReportFeedCommentRequest for one comment and shows a toast on HTTP 200.
 */
class ReportCommentTask extends CocoTask {
    private final CommentInfo feedItem;
    final ReportCommentListener owner;

    ReportCommentTask(ReportCommentListener listener, CommentInfo feedItem) {
        this.owner = listener;
        this.feedItem = feedItem;
    }

    @Override
    public Object backgroundWork() throws JSONException {
        return reportComment();
    }

    @Override
    public void callback(Object paramObject) {
        // The cast holds because backgroundWork only returns reportComment's Integer.
        onReportResult((Integer) paramObject);
    }

    /**
     * Only success gives feedback. Any other result, including -1, is silent.
     */
    public void onReportResult(Integer code) {
        super.callback(code);
        // Skips the toast when the result arrives after the fragment was detached or lost its
        // activity.
        if ((!this.owner.fragment.isDetached()) && (this.owner.fragment.getActivity() != null)
                && (code == 200)) {
            ToastUtil.makeText(this.owner.fragment.context, R.string.show_reportok, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Waits on the latch until the response handler releases it, so this must run from
     * backgroundWork.
     */
    public Integer reportComment() throws JSONException {
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        ReportFeedCommentRequest request =
                new ReportFeedCommentRequest("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        feedItem.getCreatedAt());
        connector.setHeaders(request.buildHeaders());
        // -1 marks an interruption.
        Integer localInteger = Integer.valueOf(-1);
        try {
            connector.newFetchTask(request.buildUrl(null),
                    request.buildBody(this.owner.fragment.feedBack.feedId, ""),
                    HttpMethod.HttpPost,
                    request.getResponse());
            // await has no timeout, so this thread stays blocked until the latch held by the
            // request is counted down.
            localCountDownLatch.await();
            localInteger = request.submitReport();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return localInteger;
    }
}
