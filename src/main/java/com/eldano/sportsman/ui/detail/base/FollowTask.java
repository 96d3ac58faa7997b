/*
 * Sends a follow request for one FeedLikeItem's user and updates that row's follow button. pre
 * disables the button first. backgroundWork runs requestFollow, which blocks until the request's
 * latch is released and returns the status. callback hands that status to onResult, which
 * re-enables the button. On 200, onResult also sets the relation to "1" and the matching
 * background; on any other status it passes errorCode to the dialog helper.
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
import com.eldano.sportsman.network.user.FollowUser;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class FollowTask extends CocoTask {

    final FollowListAdapter owner;
    private final View view;
    private final FeedLikeItem item;
    /**
     * Written by requestFollow on the background thread and read in onResult. It stays 0 when the
     * wait is interrupted.
     */
    private int errorCode;

    FollowTask(FollowListAdapter owner, View view, FeedLikeItem item) {
        super();
        this.owner = owner;
        this.view = view;
        this.item = item;
    }

    @Override
    public Object backgroundWork() {
        return requestFollow();
    }

    @Override
    public void callback(Object result) {
        onResult((Integer) result);
    }

    @Override
    public void pre() {
        view.setEnabled(false);
    }

    public void onResult(Integer status) {
        super.callback(status);
        view.setEnabled(true);
        // Only 200 counts as success; the -1 returned after an interrupt goes to the error branch.
        if (status == 200) {
            view.setBackgroundResource(R.drawable.selector_relation_1);
            item.setRelation("1");
        } else {
            // Shows the follow error toast only when handleErrorCode returns true for this code.
            boolean canHandle = DialogUtils.handleErrorCode(owner.context, errorCode);
            if (canHandle) {
                ToastUtil.makeText(owner.context, R.string.follow_error, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public Integer requestFollow() {
        // The request holds this latch, and await blocks the background thread until it is counted
        // down, so the status and response are read only after the fetch has finished.
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector apiConnector = new ApiConnector();

        FollowUser request = new FollowUser("https://api.app.photoshare.example:443/v1", latch, MyApplication
                .getInstance().getLoginUserId(),
                item.getUserId());
        apiConnector.setHeaders(request.buildHeaders());
        try {
            apiConnector.newFetchTask(request.buildUrl(null), null,
                    HttpMethod.HttpPost, request.getResponse());
            latch.await();
            int status = request.sendFollow();
            // Stores the response's status code for onResult's error handling, separate from the
            // status returned below.
            errorCode = request.getResponse().getStatusCode();
            return status;
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        // Reached only after an interrupt, and makes onResult take the error path.
        return -1;
    }

}
