/*
 * Loads one page of up to 15 @-mention messages for AtMeListFragment and writes the outcome into
 * the fragment's package-visible fields. A task of type 0 is a refresh: pre resets the offset and
 * lastId cursors to "0" and shows the refresh spinner. Any other type loads the next page. fetch
 * blocks on a CountDownLatch until the request signals, parses the messages and, for a first page,
 * records the server time in the threads table. handleResult then stops the matching indicator,
 * advances the cursors from the last message, and fills or extends the adapter.
 */
package com.eldano.sportsman.ui.message;

import android.content.ContentValues;
import android.net.Uri;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.data.ThreadsContract;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.entity.AtMessage;
import com.eldano.sportsman.network.entity.AtMessageRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class AtMeLoadTask extends CocoTask {
    final AtMeListFragment fragment;
    private int type;
    /**
     * Handle of the running HTTP request, set in fetch so cancel can abort it.
     */
    private FetchTask requestHandle;

    AtMeLoadTask(AtMeListFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void cancel() {
        // The request is aborted and the handle cleared before the base cancel; a second cancel
        // finds null and skips the abort.
        if (requestHandle != null) {
            requestHandle.abort();
            requestHandle = null;
        }
        super.cancel();
    }

    public void handleResult(List entries) {
        super.callback(entries);
        try {
            // When the fragment is no longer attached, the result is dropped without touching any
            // view.
            if (fragment.getActivity() != null) {
                if (type == 0) {
                    fragment.refreshLayout.setRefreshing(false);
                } else {
                    fragment.listView.finishLoadMore();
                }
                List resultItems = entries;
                // A null result leaves the list, the cursors and reachedEnd unchanged; only the
                // indicator was stopped.
                if (resultItems != null) {
                    if (resultItems.size() > 0) {
                        AtMessage last = (AtMessage) resultItems.get(resultItems.size() - 1);
                        // Cursors for the next page come from the last message: if it has
                        // createdAt C and id M, the next page request sends offset=C and lastid=M.
                        fragment.offset = last.getCreatedAt();
                        fragment.lastId = last.getMessageId();
                        if (type == 0) {
                            fragment.adapter.setItems(resultItems);
                        } else {
                            fragment.adapter.appendItems(resultItems);
                        }
                        fragment.reachedEnd = false;
                    } else {
                        // An empty refresh clears the list, while an empty next page keeps the
                        // rows already shown; both mark the end.
                        if (type == 0) {
                            fragment.adapter.setItems(resultItems);
                        }
                        fragment.reachedEnd = true;
                    }
                }
            }
        } catch (Exception ex) {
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
            // A refresh always restarts from the first page; fetch reads these fields afterwards.
            fragment.offset = "0";
            fragment.lastId = "0";
            if (!fragment.refreshLayout.isRefreshing())
                fragment.refreshLayout.setRefreshing(true);
        }
    }

    public List fetch() throws InterruptedException {
        List result;
        // The request counts this latch down when its response is in; await blocks the calling
        // thread until then.
        final CountDownLatch signal = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        AtMessageRequest request = new AtMessageRequest("https://api.app.example:443/v1", signal);
        connector.setHeaders(request.getHeaders());
        // Query string: ?offset=...&limit=15&lastid=...
        QueryParam param = new QueryParam("offset", fragment.offset, "?");
        QueryParam limit = new QueryParam("limit", "15", "&");
        limit.setNext(new QueryParam("lastid", fragment.lastId, "&"));
        param.setNext(limit);
        requestHandle = connector.newFetchTask(request.buildUrl(param), null,
                HttpMethod.HttpGet, request.getResponse());
        signal.await();
        result = request.fetchAtMessages();
        // offset is "0" only when fetching a first page; then the server time from the response is
        // saved as lastdate on the row with t_id=0 and type=1.
        if ("0".equals(fragment.offset) && result != null) {
            long time = request.getTime();
            Uri uri = ThreadsContract.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put("lastdate", time);
            fragment.context.getContentResolver().update(uri, values,
                    "t_id=0 AND type=1", null);
        }
        return result;
    }
}
