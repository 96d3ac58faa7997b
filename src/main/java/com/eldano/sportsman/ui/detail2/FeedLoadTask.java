package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.FeedDetailRequest;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Loads one feed's detail and its first comments into PhotoInfoFragment, with the fetch on a
 * background thread.
 */
class FeedLoadTask extends CocoTask {
    private FetchTask request;
    private int total;
    private String userId;
    final PhotoInfoFragment fragment;

    FeedLoadTask(PhotoInfoFragment fragment2, String fid) {
        this.fragment = fragment2;
        this.userId = fid;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchFeed();
    }

    @Override
    public void callback(Object result) {
        handleResult((FeedBack) result);
    }

    public void handleResult(FeedBack feedBack) {
        super.callback(feedBack);
        // Runs before the attachment check, so the spinner stops even if the fragment is gone.
        this.fragment.refreshLayout.setRefreshing(false);
        if (!this.fragment.isDetached() && fragment.getActivity() != null) {
            if (feedBack != null) {
                // The first result becomes the fragment's feed. Later results copy only the like
                // state and counts into it, but the header is bound with the new object.
                if (this.fragment.feedBack == null) {
                    this.fragment.feedBack = feedBack;
                } else {
                    this.fragment.feedBack.liked = feedBack.liked;
                    this.fragment.feedBack.likesCount = feedBack.likesCount;
                    this.fragment.feedBack.commentsCount = feedBack.commentsCount;
                }
                this.fragment.bindFeed(this.fragment.headerView, feedBack);
                List comments = feedBack.comments;
                if (comments != null && comments.size() > 0) {
                    // The last comment sets the paging cursor that ListLoadTask sends on its next
                    // request.
                    CommentInfo commentItem = (CommentInfo) comments.get(comments.size() - 1);
                    this.fragment.minId = commentItem.getAvatar();
                    this.fragment.maxId = commentItem.getCreatedAt();
                    this.fragment.likeAdapter.updateFeeds(comments);
                }
            } else if (DialogUtils.handleErrorCode(this.fragment.context, this.total)) {
                DialogUtils.showMessage(this.fragment.context, R.string.detail_error);
            }
        }
    }

    @Override
    public void cancel() {
        // Drops the in-flight request before cancelling the task itself.
        if (this.request != null) {
            this.request.abort();
            this.request = null;
        }
        super.cancel();
    }

    @Override
    public void pre() {
        if (!this.fragment.refreshLayout.isRefreshing()) {
            this.fragment.refreshLayout.setRefreshing(true);
        }
    }

    // Blocks until the request has counted down the latch
    public FeedBack fetchFeed() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector api = new ApiConnector();
        // If the latch is never counted down, await blocks until the thread is interrupted.
        FeedDetailRequest request = new FeedDetailRequest("https://api.backend.example:443/v1", latch, this.userId);
        api.setHeaders(request.buildHeaders());
        // Kept in a field so cancel() can stop it.
        this.request = api.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpGet, request.getResponse());
        latch.await();
        FeedBack feedBack = request.getFeedDetail();
        // Read only after await returns.
        this.total = request.getResponse().getStatusCode();
        return feedBack;
    }
}
