/*
 * Reloads the first page of the followed-feed list for FollowFragment. pre turns on the swipe
 * spinner, fetchFeeds blocks on a latch for a request from offset 0 and caches the page, and
 * handleResult replaces the adapter's items, sets the paging cursor from the last item and clears
 * reachedEnd. A null result shows a network error message instead. cancel aborts the in-flight
 * fetch it kept.
 */
package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.GetFeedListRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class RefreshFeedTask extends CocoTask {
    final FollowFragment fragment;
    /**
     * Set in fetchFeeds so cancel can abort the network fetch while the background thread waits.
     */
    private FetchTask request;

    RefreshFeedTask(FollowFragment followFragment) {
        fragment = followFragment;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchFeeds();
    }

    @Override
    public void callback(Object obj) {
        handleResult((List) obj);
    }

    public void handleResult(List result) {
        super.callback(result);
        try {

            // The spinner stops before the result is checked, so it stops for success, null and
            // error alike.
            fragment.refreshLayout.setRefreshing(false);

            if (result != null) {
                if (fragment.adapter != null) {
                    if (result.size() > 0) {
                        // The last item seeds the cursor that LoadMoreFeedTask2 uses for the
                        // following page.
                        FeedBack fb = (FeedBack) result.get(result.size() - 1);
                        fragment.offset = fb.createdAt;
                        fragment.lastId = fb.feedId;
                    }
                    fragment.adapter.updateFeeds(result);
                    // Cleared so load-more resumes after a refresh, even if an earlier empty page
                    // had set it.
                    fragment.reachedEnd = false;
                }

            } else {
                DialogHelper.DialogUtils.showMessage(fragment.context, R.string.http_neterror);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public void cancel() {
        if (request != null) {
            // The fetch is aborted and dropped before the base cancel runs.
            request.abort();
            request = null;
        }
        super.cancel();
    }

    @Override
    public void pre() {

        // A swipe gesture already shows the spinner, so it is only switched on for refreshes
        // started in code.
        if (!fragment.refreshLayout.isRefreshing())
            fragment.refreshLayout.setRefreshing(true);

    }

    public List fetchFeeds() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);

        ApiConnector connection = new ApiConnector();
        GetFeedListRequest request = new GetFeedListRequest("https://backend.example:443/v1", latch, true);
        connection.setHeaders(request.getHeaders());
        // Offset and lastid are fixed at "0" so the request always starts from the newest items,
        // unlike the cursor-driven load-more.
        QueryParam queryParam = new QueryParam("offset", "0", "?");
        QueryParam queryParam1 = new QueryParam("limit", "15", "&");
        queryParam1.setNext(new QueryParam("lastid", "0", "&") );

        queryParam.setNext(queryParam1);

        String url = request.buildUrl(queryParam);
        this.request = connection.newFetchTask(url, null, HttpMethod.HttpGet, request.getResponse());
        latch.await();
        List result = request.getFeeds();
        // Only a non-null page is cached. A failed fetch returns null, which handleResult turns
        // into the error message.
        if (result != null)
            fragment.cacheFeeds(result);
        return result;

    }

}
