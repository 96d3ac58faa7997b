/*
 * Fetches one page of a user's photo feeds on a background thread and applies it to the owning
 * PictureFragment. fetchFeeds starts an HTTP GET for a UserFeedsRequest through ApiConnector,
 * waits on the latch it handed to the request, then reads the parsed feeds. callback passes them
 * to loadResult. With refresh set, the first 21 feeds replace the list and the cache; otherwise 15
 * feeds after the owner's lastDate and lastId are appended.
 */
package com.eldano.sportsman.ui.detail;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.UserFeedsRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.network.user.Myfeed;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Loads the photo feeds of a user page by page.
 */
class PictureFeedTask extends CocoTask {

    /**
     * The in-flight fetch, kept so cancel can abort it.
     */
    private FetchTask request;

    /**
     * True for a first-page reload, false for a next-page load. Defaults to false, as in
     * onLoadMore.
     */
    boolean refresh;

    final PictureFragment owner;

    PictureFeedTask(PictureFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchFeeds();
    }

    @Override
    public void callback(final Object result) {
        final List<Myfeed> feeds = (List<Myfeed>) result;

        loadResult(feeds);
    }

    public void loadResult(final List<Myfeed> feeds) {

        super.callback(feeds);

        try {
            // The result may arrive after the fragment has gone, in which case it is dropped.
            if (owner.isDetached() || owner.getActivity() == null) {
                return;
            }

            // A null list, as returned without a session token, changes no data, but the load-more
            // footer is still finished below.
            if (feeds != null) {
                // The last feed becomes the owner's paging cursor. An empty page sets noMoreData,
                // which stops further load-more requests.
                if (feeds.size() > 0) {
                    Myfeed feed = feeds.get(feeds.size() - 1);
                    owner.lastDate = feed.getDate();
                    owner.lastId = feed.getId();
                } else {
                    owner.noMoreData = true;
                }
                // A refresh replaces the cache and the adapter contents; saveFeeds only writes for
                // the owner's own user. A later page is appended.
                if (refresh) {
                    owner.saveFeeds(feeds);
                    owner.feedAdapter.setFeeds(feeds);
                } else {

                    owner.feedAdapter.appendFeeds(feeds);
                }
            }

            owner.listView.finishLoadMore();
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // Aborting the request and dropping the reference stops the network work along with the
        // task.
        if (request != null) {
            request.abort();
            request = null;
        }
    }

    @SuppressWarnings("unchecked")
    public List<Myfeed> fetchFeeds() throws InterruptedException {
        List<Myfeed> feeds = null;
        // Without a session token nothing is fetched and null is returned.
        if (MyApplication.getInstance().getSessionToken() != null) {

            final CountDownLatch latch = new CountDownLatch(1);
            ApiConnector connector = new ApiConnector();
            final UserFeedsRequest req = new UserFeedsRequest(
                    "https://api.app.example:443/v1", latch, owner.userId);

            connector.setHeaders(req.buildHeaders());

            QueryParam next;
            // The query string chains offset, limit and lastid with "?" and "&". A refresh asks
            // for offset 0, limit 21, lastid 0. A later page sends the owner's lastDate as offset,
            // limit 15 and the owner's lastId.
            if (refresh) {
                next = new QueryParam("offset", "0",
                        "?");
                QueryParam next2 = new QueryParam("limit", "21",
                        "&");
                next2.setNext(new QueryParam("lastid", "0",
                        "&"));
                next.setNext(next2);
            } else {
                next = new QueryParam("offset", owner.lastDate,
                        "?");
                QueryParam next2 = new QueryParam("limit", "15",
                        "&");
                next2.setNext(new QueryParam("lastid", owner.lastId,
                        "&"));
                next.setNext(next2);
            }

            request = connector.newFetchTask(req.buildUrl(next), null,
                    HttpMethod.HttpGet, req.getResponse());

            // Blocks this background thread until the request releases the latch. An interrupt
            // while waiting throws InterruptedException.
            latch.await();

            feeds = req.getUserFeeds();
        }
        return feeds;
    }

}
