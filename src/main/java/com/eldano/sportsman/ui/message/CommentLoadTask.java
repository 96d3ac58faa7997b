/*
 * Loads one page of up to 15 comment messages for CommentListFragment and writes the outcome into
 * the fragment's fields. Type 0 is a refresh: pre resets the cursors to "0" and turns on the
 * spinner, while type 1 asks for the page after the current cursors. fetch waits on a
 * CountDownLatch for the HTTP response, parses comments, and for a first page stores the server
 * time as lastdate on the comment thread row. handleResult closes the spinner or footer, moves the
 * cursors to the last comment, and replaces or extends the adapter's items, setting reachedEnd
 * when a page is empty.
 */
package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.entity.CommentMessage;
import com.eldano.sportsman.network.entity.CommentMessageRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class CommentLoadTask extends CocoTask {
    /**
     * Running HTTP request, assigned in fetch and aborted by cancel.
     */
    private FetchTask requestHandle;
    private int type;
    final CommentListFragment fragment;

    CommentLoadTask(CommentListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void cancel() {
        // Aborting and nulling the handle first means a repeated cancel does not abort twice.
        if (requestHandle != null) {
            requestHandle.abort();
            requestHandle = null;
        }
        super.cancel();
    }

    public void handleResult(List entries) {
        // The base callback runs before any fragment update.
        super.callback(entries);
        try {
            // A detached fragment gets no updates; the result is discarded.
            if (fragment.getActivity() != null) {
                if (type == 0) {
                    fragment.refreshLayout.setRefreshing(false);
                } else {
                    fragment.listView.finishLoadMore();
                }
                List resultItems = entries;
                // A null result changes neither the list nor the cursors nor reachedEnd.
                if (resultItems != null) {
                    if (resultItems.size() > 0) {
                        CommentMessage last = (CommentMessage) resultItems.get(resultItems.size() - 1);
                        // The next page starts after the last comment here: createdAt C and id M
                        // become offset=C and lastid=M for the following request.
                        fragment.offset = last.getCreatedAt();
                        fragment.lastId = last.getMessageId();
                        if (type == 0) {
                            fragment.adapter.setItems(resultItems);
                        } else {
                            fragment.adapter.appendItems(resultItems);
                        }
                        fragment.reachedEnd = false;
                    } else {
                        // An empty refresh empties the list; an empty next page keeps the existing
                        // rows. Either way reachedEnd turns true and CommentListFragment stops
                        // sending page requests.
                        if (type == 0) {
                            fragment.adapter.setItems(resultItems);
                        }
                        fragment.reachedEnd = true;
                    }
                }
            }
        } catch (Exception ex) {
            // Errors during the update are reported and swallowed.
            Logger.reportError(ex);
        }
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetch();
    }

    @Override
    public void callback(Object result) {
        handleResult((List) result);
    }

    @Override
    public void pre() {
        if (type == 0) {
            // Reset before fetch runs, so a refresh always asks for the first page.
            fragment.offset = "0";
            fragment.lastId = "0";
            if (!fragment.refreshLayout.isRefreshing())
                fragment.refreshLayout.setRefreshing(true);
        }
    }

    public List fetch() throws InterruptedException {
        List messages;
        // Released by the request once its response arrives; fetch blocks on it, so it must run
        // off the main thread.
        final CountDownLatch signal = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        CommentMessageRequest request = new CommentMessageRequest("https://api.app.example:443/v1", signal);
        connector.setHeaders(request.getHeaders());
        // Query string: ?offset=...&limit=15&lastid=...
        QueryParam param = new QueryParam("offset", fragment.offset, "?");
        QueryParam limit = new QueryParam("limit", "15", "&");
        limit.setNext(new QueryParam("lastid", fragment.lastId, "&"));
        param.setNext(limit);
        requestHandle = connector.newFetchTask(request.buildUrl(param), null,
                HttpMethod.HttpGet, request.getResponse());
        signal.await();
        messages = request.fetchComments();
        // A first page is recognised by offset still being "0"; its server time is saved as
        // lastdate on the row with t_id=0 and type=3.
        if ("0".equals(fragment.offset) && messages != null) {
            long time = request.getTime();
            Uri uri = ThreadsContract.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put("lastdate", time);
            fragment.context.getContentResolver().update(uri, values,
                    "t_id=0 AND type=3", null);
        }
        return messages;
    }
}
