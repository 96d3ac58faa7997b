/*
 * Fetches the first 15 feeds and makes them the grid's contents, replacing whatever the cache or
 * earlier pages put there. The background step waits up to ten seconds for the response. If the
 * page ends on a different feed than the fragment's lastId, it rewrites the status-0 cache that
 * DiscoverFragment's loader reads. On delivery it stops the refresh spinner, moves the fragment's
 * paging cursor to the last feed and clears noMoreData. cancel aborts the network fetch when
 * load-more takes over.
 */
package com.eldano.sportsman.ui.discover;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.data.FeedsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.discovery.Feed;
import com.eldano.sportsman.network.discovery.FeedsRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.DialogHelper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class FeedLoadTask extends CocoTask {
    final DiscoverFragment fragment;
    /**
     * Handle to the running request, kept so cancel can abort it.
     */
    private FetchTask ft;

    FeedLoadTask(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    public List fetchFeeds() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector ac = new ApiConnector();
        FeedsRequest freq = new FeedsRequest("https://api.app.example:443/v1", latch);
        ac.setHeaders(freq.buildHeaders());
        // Always asks for the start of the list: offset and lastid are fixed at 0, unlike in
        // MoreFeedLoadTask.
        QueryParam qp = new QueryParam("offset", "0", "?");
        QueryParam qp1 = new QueryParam("limit", "15", "&");
        QueryParam qp2 = new QueryParam("lastid", "0", "&");
        qp1.setNext(qp2);
        qp.setNext(qp1);
        ft = ac.newFetchTask(freq.buildUrl(qp), null, HttpMethod.HttpGet, freq.getResponse());
        // The wait's boolean result is not checked. After ten seconds the code goes on and reads
        // whatever the request holds.
        latch.await(10, TimeUnit.SECONDS);
        List res = freq.fetchFeeds();
        if (res != null && res.size() > 0) {
            Feed last = (Feed) res.get(res.size() - 1);
            // Only the last id is compared. A cached page ending in id "42" and a new page also
            // ending in "42" skip the cache rewrite.
            if (!fragment.lastId.equals(last.id)) {
                cacheFeeds(res);
            }
        }
        return res;
    }

    public void deliverFeeds(List result) {
        super.callback(result);
        // The spinner, set in pre or by the user's swipe, is turned off whether or not the fetch
        // succeeded.
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
        if (result != null) {
            if (fragment.feedAdapter != null) {
                if (result.size() > 0) {
                    Feed last = (Feed) result.get(result.size() - 1);
                    fragment.offset = last.createdAt;
                    fragment.lastId = last.id;
                }
                // setFeeds replaces rather than appends, so a refresh drops pages added by
                // load-more. noMoreData is cleared so paging can resume.
                fragment.feedAdapter.setFeeds(result);
                fragment.noMoreData = false;
            }
        } else {
            // A null list is reported to the user as a connection error.
            DialogHelper.DialogUtils.showMessage(fragment.context, R.string.toast_connection_error);
        }
    }

    @Override
    public void cancel() {
        // The request is aborted before the task itself is cancelled, and ft is cleared so a
        // second cancel only cancels the task.
        if (ft != null) {
            ft.abort();
            ft = null;
        }
        super.cancel();
    }

    @Override
    public void pre() {
        // Shows the spinner for fetches not started by a swipe, such as the one queued from
        // loadCachedFeeds.
        if (!fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchFeeds();
    }

    @Override
    public void callback(Object result) {
        deliverFeeds((List) result);
    }

    private void cacheFeeds(List remote) {
        // Replaces the whole status-0 cache: the old rows are deleted before the new page is
        // inserted, so the cache holds only the latest first page.
        ContentResolver resolver = MyApplication.getInstance().getContentResolver();
        String where = "status=?";
        String[] params = new String[]{String.valueOf(0)};
        resolver.delete(FeedsContract.CONTENT_URI, where, params);
        int size = remote.size();
        Feed f;
        ContentValues[] values = new ContentValues[size];
        ContentValues value;
        for (int i = 0; i < size; i++) {
            f = (Feed) remote.get(i);
            value = new ContentValues();
            value.put("id", f.id);
            value.put("photo", f.photo);
            // Long.valueOf throws NumberFormatException when createdAt is not a decimal number.
            value.put("date", Long.valueOf(f.createdAt));
            value.put("status", 0);
            values[i] = value;
        }
        // The whole page is written in one bulkInsert call.
        resolver.bulkInsert(FeedsContract.CONTENT_URI, values);
    }
}
