package com.eldano.sportsman.ui.detail2;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.network.feed.GetCommentsRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches the next page of comments, ten at a time, for PhotoInfoFragment's list.
 */
class ListLoadTask extends CocoTask {
    final PhotoInfoFragment fragment;
    private String feedId;

    ListLoadTask(PhotoInfoFragment fragment2, String mid) {
        this.fragment = fragment2;
        this.feedId = mid;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        return fetchItems();
    }

    @Override
    public void callback(Object result) {
        handleResult((List) result);
    }

    public void handleResult(List list) {
        super.callback(list);
        try {
            if (this.fragment.getActivity() == null) {
                return;
            }
            if (list != null) {
                // A non-empty page moves the cursor to its last comment. An empty page sets
                // loadingMore to true. A null list appends nothing.
                if (list.size() > 0) {
                    CommentInfo commentItem = (CommentInfo) list.get(list.size() - 1);
                    this.fragment.minId = commentItem.getAvatar();
                    this.fragment.maxId = commentItem.getCreatedAt();
                } else {
                    this.fragment.loadingMore = true;
                }
                this.fragment.likeAdapter.appendFeeds(list);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        } finally {
            // Runs on every path, the early return included, so the load-more footer always stops.
            this.fragment.listView.finishLoadMore();
        }
    }

    public List fetchItems() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector api = new ApiConnector();
        GetCommentsRequest request = new GetCommentsRequest("https://api.backend.example:443/v1", latch, this.feedId);
        api.setHeaders(request.getHeaders());
        // The chain builds ?offset=minId&limit=10&lastid=maxId. Only the first parameter carries
        // "?".
        QueryParam queryParam1 = new QueryParam("offset", this.fragment.minId, "?");
        QueryParam queryParam2 = new QueryParam("limit", "10", "&");
        QueryParam queryParam3 = new QueryParam("lastid", this.fragment.maxId, "&");
        queryParam2.setNext(queryParam3);
        queryParam1.setNext(queryParam2);
        api.newFetchTask(request.buildUrl(queryParam1), null, HttpMethod.HttpGet, request.getResponse());
        latch.await();
        return request.getComments();
    }
}
