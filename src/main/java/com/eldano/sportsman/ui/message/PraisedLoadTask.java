/*
 * Fetches one page of like messages and applies it to the fragment's list and cursor. pre resets
 * the cursor and shows the spinner for a first page; backgroundWork queries with offset, a limit
 * of 15 and lastid, blocks until the response is in and may stamp the thread row; callback stops
 * the matching indicator, advances the cursor and sets or appends rows. cancel aborts the fetch
 * first, then the task.
 */
package com.eldano.sportsman.ui.message;

import android.content.ContentValues;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.entity.LikeMessage;
import com.eldano.sportsman.network.entity.LikeMessageRequest;
import com.eldano.sportsman.network.param.QueryParam;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Loads one page of like messages: type 0 the first page, replacing the list; any other type the
 * next page, appended.
 */
class PraisedLoadTask extends CocoTask {
    final PraisedListFragment fragment;
    private final int type;
    /**
     * Set in backgroundWork so cancel can abort the request; null before then.
     */
    private FetchTask requestHandle;

    PraisedLoadTask(PraisedListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void cancel() {
        if (requestHandle != null) {
            requestHandle.abort();
        }
        super.cancel();
    }

    @Override
    public void pre() {
        if (type == 0) {
            fragment.offset = "0";
            fragment.lastId = "0";
            if (!fragment.refreshLayout.isRefreshing())
                fragment.refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        CountDownLatch signal = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        LikeMessageRequest request = new LikeMessageRequest("https://api.app.example:443/v1", signal);
        connector.setHeaders(request.getHeaders());
        QueryParam param = new QueryParam("offset", fragment.offset, "?");
        QueryParam limit = new QueryParam("limit", "15", "&");
        limit.setNext(new QueryParam("lastid", fragment.lastId, "&"));
        param.setNext(limit);
        requestHandle = connector.newFetchTask(request.buildUrl(param), null,
                HttpMethod.HttpGet, request.getResponse());
        // No timeout: the worker waits until the request's latch is counted down.
        signal.await();
        List result = request.fetchLikes();
        // A first page read stores the server time as the thread's last date.
        if ("0".equals(fragment.offset) && result != null) {
            // Tests the cursor, not type, so a next-page request made before any like loaded also
            // stamps the row.
            ContentValues values = new ContentValues();
            values.put("lastdate", request.getTime());
            fragment.context.getContentResolver().update(ThreadsContract.CONTENT_URI, values,
                    "t_id=0 AND type=2", null);
        }
        return result;
    }

    @Override
    public void callback(Object result) {
        // Without an activity nothing is touched, the cursor included.
        if (fragment.getActivity() == null) {
            return;
        }
        if (type == 0) {
            fragment.refreshLayout.setRefreshing(false);
        } else {
            fragment.listView.finishLoadMore();
        }
        List items = (List) result;
        // A null list keeps the rows, cursor and reachedEnd as they were.
        if (items == null) {
            return;
        }
        if (items.size() > 0) {
            LikeMessage last = (LikeMessage) items.get(items.size() - 1);
            // Example: a last like with created time T and id 42 makes the next query
            // ?offset=T&limit=15&lastid=42.
            fragment.offset = last.getCreatedAt();
            fragment.lastId = last.getMessageId();
            if (type == 0) {
                fragment.adapter.setItems(items);
            } else {
                fragment.adapter.appendItems(items);
            }
            fragment.reachedEnd = false;
        } else {
            if (type == 0) {
                // An empty first page clears the list; an empty next page leaves the rows as they
                // are.
                fragment.adapter.setItems(items);
            }
            fragment.reachedEnd = true;
        }
    }
}
