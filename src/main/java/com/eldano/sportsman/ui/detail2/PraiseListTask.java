/*
 * One load of the likes list for PraiseListFragment, either a refresh or the next page depending
 * on mode. pre resets the fragment's cursors and shows the spinner for a refresh. backgroundWork
 * runs fetchPage, which sends offset, limit 15 and lastid and waits on a latch shared with the
 * FeedLikesRequest. handleResult then ends the spinner or footer, fills or extends the adapter and
 * advances the cursors, while cancel aborts the stored FetchTask.
 */
package com.eldano.sportsman.ui.detail2;

import android.view.View;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedLikeItem;
import com.eldano.sportsman.network.feed.FeedLikesRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class PraiseListTask extends CocoTask {
    private FetchTask request;
    final PraiseListFragment fragment;
    private String userId;
    // 0 refreshes the list, anything else loads the next page
    private int mode;

    PraiseListTask(PraiseListFragment fragment, String mid, int mode) {
        this.fragment = fragment;
        this.userId = mid;
        this.mode = mode;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchPage();
    }

    @Override
    public void callback(Object result) {
        handleResult((List) result);
    }

    public void handleResult(List items) {
        // The base callback is kept, as callback is overridden to route here.
        super.callback(items);
        try {
            if (!this.fragment.isDetached() && fragment.getActivity() != null) {
                if (this.mode == 0) {
                    this.fragment.refreshLayout.setRefreshing(false);
                } else {
                    this.fragment.listView.finishLoadMore();
                }
                if (items != null) {
                    // The empty view is hidden for any non-null result; an empty refresh shows it
                    // again below.
                    this.fragment.emptyView.setVisibility(View.GONE);
                    if (items.size() > 0) {
                        FeedLikeItem likeItem = (FeedLikeItem) items.get(items.size() - 1);
                        // The last item sets the next cursors: for example, a page whose last item
                        // has createdAt X and userId Y makes the next page request send offset X
                        // and lastid Y.
                        this.fragment.offset = likeItem.getCreatedAt();
                        this.fragment.lastId = likeItem.getUserId();
                        if (this.mode == 0) {
                            this.fragment.adapter.setItems(items);
                        } else {
                            this.fragment.adapter.appendItems(items);
                        }
                        // A non-empty page re-enables paging, even after an earlier empty one.
                        this.fragment.loadComplete = false;
                    } else {
                        // An empty page disables paging; on a refresh the adapter is also emptied
                        // and the empty view shown, while an empty next page leaves the list
                        // unchanged.
                        this.fragment.loadComplete = true;
                        if (this.mode == 0) {
                            this.fragment.adapter.setItems(items);
                            this.fragment.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A null result is treated as a failed request and only an error message is
                    // shown; cursors and loadComplete stay as they were.
                    DialogUtils.showMessage(this.fragment.context, R.string.detail_error);
                }
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }

    @Override
    public void pre() {
        if(this.mode == 0){
            // A refresh always starts from cursors "0", whatever pages were loaded before.
            this.fragment.offset = "0";
            this.fragment.lastId = "0";
            if (!this.fragment.refreshLayout.isRefreshing()) {
                this.fragment.refreshLayout.setRefreshing(true);
            }
        }
    }

    @Override
    public void cancel() {
        if (this.request != null) {
            this.request.abort();
            this.request = null;
        }
        super.cancel();
    }

    public List fetchPage() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector api = new ApiConnector();

        FeedLikesRequest request = new FeedLikesRequest("https://api.backend.example:443/v1", latch, this.userId);
        api.setHeaders(request.buildHeaders());
        QueryParam offsetParam = new QueryParam("offset", this.fragment.offset, "?");
        QueryParam limitParam = new QueryParam("limit", "15", "&");
        QueryParam lastidParam = new QueryParam("lastid", this.fragment.lastId, "&");
        limitParam.setNext(lastidParam);
        offsetParam.setNext(limitParam);
        this.request = api.newFetchTask(request.buildUrl(offsetParam), null, HttpMethod.HttpGet, request.getResponse());
        latch.await();
        return request.getLikes();
    }
}
