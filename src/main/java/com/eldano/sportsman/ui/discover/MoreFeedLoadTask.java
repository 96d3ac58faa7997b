/*
 * Fetches the next page of up to 30 feeds after the fragment's current offset and lastId and
 * appends it to the grid, waiting up to fifteen seconds for the response. On delivery it clears
 * the fragment's loadMoreTask so another page can be requested. It then advances the paging cursor
 * to the page's last feed, sets noMoreData when a page comes back empty, and closes the list
 * footer.
 */
package com.eldano.sportsman.ui.discover;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.discovery.Feed;
import com.eldano.sportsman.network.discovery.FeedsRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class MoreFeedLoadTask extends CocoTask {
    final DiscoverFragment fragment;

    MoreFeedLoadTask(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    public List fetchMore() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector ac = new ApiConnector();
        FeedsRequest amreq = new FeedsRequest("https://api.app.example:443/v1", latch);
        ac.setHeaders(amreq.buildHeaders());
        // offset and lastid are read from the fragment when the background work runs. After a page
        // ending with createdAt "500" and id "9", the next request carries offset=500 and
        // lastid=9.
        QueryParam qp = new QueryParam("offset", fragment.offset, "?");
        QueryParam qp1 = new QueryParam("limit", "30", "&");
        QueryParam qp2 = new QueryParam("lastid", fragment.lastId, "&");
        qp1.setNext(qp2);
        qp.setNext(qp1);
        ac.newFetchTask(amreq.buildUrl(qp), null, HttpMethod.HttpGet, amreq.getResponse());
        // The wait's result is not checked; after fifteen seconds the request's current contents
        // are parsed.
        latch.await(15, TimeUnit.SECONDS);
        return amreq.fetchFeeds();
    }

    public void deliverMore(List result) {
        super.callback(result);
        try {
            // Cleared first, even if delivery is skipped or fails, so onLoadMore can queue a new
            // request.
            fragment.loadMoreTask = null;
            if (!fragment.isDetached() && fragment.getActivity() != null) {
                if (result != null && fragment.feedAdapter != null) {
                    if (result.size() > 0) {
                        Feed last = (Feed) result.get(result.size() - 1);
                        fragment.offset = last.createdAt;
                        fragment.lastId = last.id;
                    } else {
                        // An empty page stops paging until FeedLoadTask clears the flag on the
                        // next refresh.
                        fragment.noMoreData = true;
                    }
                    fragment.feedAdapter.addFeeds(result);
                }
                // The footer is closed on a null result too, so the list does not stay in its
                // loading state.
                fragment.listView.finishLoadMore();
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchMore();
    }

    @Override
    public void callback(Object result) {
        deliverMore((List) result);
    }
}
