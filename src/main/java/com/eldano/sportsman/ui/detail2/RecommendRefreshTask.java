package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.RecommendFeedsRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.DialogHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the first page (offset 0, lastid 0, limit 15), rewrites the cache with it and replaces
 * the adapter's feeds.
 */
class RecommendRefreshTask extends CocoTask {

    private final RecommendFragment fragment;

    RecommendRefreshTask(RecommendFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void pre() {
        // A swipe gesture has already turned the spinner on. This covers refreshes started from
        // code.
        if (!fragment.refreshLayout.isRefreshing())
            fragment.refreshLayout.setRefreshing(true);
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchFeeds();
    }

    @Override
    public void callback(Object result) {
        showResult((List<FeedBack>) result);
    }

    /**
     * Runs after the fetch. Null means the request failed and shows an error. An empty list keeps
     * the old cursor but still replaces the feeds and clears reachedEnd. Nothing is applied while
     * the fragment has no adapter.
     */
    public void showResult(List<FeedBack> feeds) {
        super.callback(feeds);
        fragment.refreshLayout.setRefreshing(false);
        if (feeds != null) {
            if (fragment.adapter != null) {
                if (feeds.size() > 0) {
                    FeedBack feed = feeds.get(feeds.size() - 1);
                    fragment.offset = feed.date;
                    fragment.lastId = feed.id;
                }
                fragment.adapter.updateFeeds(feeds);
                fragment.reachedEnd = false;
            }
        } else {
            DialogHelper.DialogUtils.showMessage(fragment.context, R.string.task_status_failed);
        }
    }

    private FetchTask currentRequest;

    public List<FeedBack> fetchFeeds() throws InterruptedException {
        // The request counts the latch down when its response arrives, and this background thread
        // waits on it.
        final CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        RecommendFeedsRequest request = new RecommendFeedsRequest(
                "https://api.feed-service.example:443/v1", latch,
                true);
        connector.setHeaders(request.buildHeaders());
        QueryParam offsetParam = new QueryParam("offset",
                "0", "?");
        QueryParam limitParam = new QueryParam("limit",
                "15", "&");
        limitParam.setNext(new QueryParam(
                "lastid", "0", "&"));
        offsetParam.setNext(limitParam);
        String url = request.buildUrl(offsetParam);
        currentRequest = connector.newFetchTask(url, null, HttpMethod.HttpGet,
                request.getResponse());
        latch.await();
        List<FeedBack> feeds = request.getRecommendations();
        if (feeds != null) {
            // The cache is written here on the background thread, before the result reaches the
            // UI.
            fragment.cacheFeeds(feeds);
        }
        return feeds;
    }

    /**
     * Aborts the network request as well as the task.
     */
    @Override
    public void cancel() {
        if (currentRequest != null) {
            currentRequest.abort();
            currentRequest = null;
        }
        super.cancel();
    }
}
