/*
 * Fetches the next page of recommended feeds for a RecommendFragment and appends it to that
 * fragment's adapter. fetchFeeds builds the paged request from the fragment's offset and lastId,
 * blocks on a latch until the request signals, and returns the parsed list. showResult then moves
 * offset and lastId to the last received item, or sets reachedEnd when the page is empty, and ends
 * the list's load-more state while the fragment is still attached.
 */
package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.RecommendFeedsRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class LoadMoreFeedTask extends CocoTask {

    private final RecommendFragment fragment;

    LoadMoreFeedTask(RecommendFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchFeeds();
    }

    @Override
    public void callback(Object result) {
        // The unchecked cast relies on backgroundWork returning the list from fetchFeeds.
        showResult((List<FeedBack>) result);
    }

    public void showResult(List<FeedBack> feeds) {
        super.callback(feeds);
        try {
            // A detached fragment, or one without an activity, gets no update and its list is left
            // untouched.
            if (fragment.isDetached() || fragment.getActivity() == null) {
                return;
            }
            if (feeds != null) {
                if (fragment.adapter != null) {
                    if (feeds.size() > 0) {
                        FeedBack feed = feeds.get(feeds.size() - 1);
                        fragment.offset = feed.createdAt;
                        fragment.lastId = feed.feedId;
                    } else {
                        // An empty page sets reachedEnd, which RecommendFragment.onLoadMore and
                        // isLoadMoreDisabled read to stop further requests.
                        fragment.reachedEnd = true;
                    }
                    fragment.adapter.appendFeeds(feeds);
                }
            } 
            fragment.listView.finishLoadMore();

        } catch (Exception ex) {
            Logger.reportError(ex);
        }
    }

    public List<FeedBack> fetchFeeds() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        RecommendFeedsRequest request = new RecommendFeedsRequest(
                "https://api.feed-service.example:443/v1", latch, false);
        connector.setHeaders(request.buildHeaders());
        // Chains offset, limit and lastid with the separators ?, & and &, so the previous page's
        // last createdAt and feedId act as the cursor.
        QueryParam offsetParam = new QueryParam("offset",
                fragment.offset, "?");
        QueryParam limitParam = new QueryParam("limit",
                "15", "&");
        limitParam.setNext(new QueryParam(
                "lastid", fragment.lastId, "&"));
        offsetParam.setNext(limitParam);
        String url = request.buildUrl(offsetParam);
        connector.newFetchTask(url, null, HttpMethod.HttpGet,
                request.getResponse());
        // Waits until the request counts the latch down; if that never happens, this waits
        // indefinitely.
        latch.await();
        return request.getRecommendations();
    }

}
