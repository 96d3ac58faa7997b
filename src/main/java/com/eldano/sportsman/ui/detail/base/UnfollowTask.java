/*
 * Sends a delete-follow request for one FeedLikeItem's user and updates that row's follow button.
 * It follows the same order as FollowTask: pre disables the button, backgroundWork blocks in
 * requestUnfollow until the request's latch is released, and callback passes the status to
 * onResult. onResult re-enables the button and, on 200, sets the relation to "0" with its
 * background. Any other status, including -1 after an interrupt, shows only the unfollow error
 * toast.
 */
package com.eldano.sportsman.ui.detail.base;

import android.view.View;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.FeedLikeItem;
import com.eldano.sportsman.network.user.DeleteFollow;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class UnfollowTask extends CocoTask {

    final FollowListAdapter owner;
    private final View view;
    private final FeedLikeItem item;

    UnfollowTask(FollowListAdapter owner, View view, FeedLikeItem item) {
        super();
        this.owner = owner;
        this.view = view;
        this.item = item;
    }

    @Override
    public Object backgroundWork() {
        return requestUnfollow();
    }

    @Override
    public void callback(Object result) {
        // The result is always the Integer from requestUnfollow, either the request's status or
        // -1.
        onResult((Integer) result);
    }

    public void onResult(Integer status) {
        super.callback(status);
        view.setEnabled(true);
        if (status == 200) {
            view.setBackgroundResource(R.drawable.selector_relation_0);
            item.setRelation("0");
        } else {
            ToastUtil.makeText(owner.context, R.string.unfollow_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void pre() {
        view.setEnabled(false);
    }

    public Integer requestUnfollow() {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector apiConnector = new ApiConnector();
        // The request is built with the latch, the logged-in user's id and the target user's id;
        // its headers go to the connector before the fetch starts.
        DeleteFollow request = new DeleteFollow("https://api.app.photoshare.example:443/v1", latch, MyApplication
                .getInstance().getLoginUserId(),
                item.getUserId());
        apiConnector.setHeaders(request.buildHeaders());
        try {
            apiConnector.newFetchTask(request.buildUrl(null), null,
                    HttpMethod.HttpDelete, request.getResponse());
            // Blocks until the request counts the latch down. An interrupt ends
            // with -1.
            latch.await();
            // Runs only after the latch is released. The Integer from sendDelete is unboxed and
            // then boxed again as the return value.
            return request.sendDelete().intValue();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return -1;
    }

}
