/*
 * Removes the follow relation between the logged-in user id and feedBack.userId. unfollow sends a
 * DeleteFollow request as an HTTP DELETE, waits on its latch and returns the code from sendDelete.
 * callback casts that code to Integer, and onUnfollowResult acts on it only while the fragment is
 * attached and has an activity.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.DeleteFollow;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class UnfollowTask extends CocoTask {
    final UnfollowListener owner;

    UnfollowTask(UnfollowListener owner) {
        this.owner = owner;
    }

    @Override
    public Object backgroundWork() {
        return unfollow();
    }

    @Override
    public void callback(Object result) {
        onUnfollowResult((Integer) result);
    }

    public void onUnfollowResult(Integer paramInteger) {
        super.callback(paramInteger);
        if ((!this.owner.fragment.isDetached()) && (this.owner.fragment.getActivity() != null)) {
            // On 200 only the local relation flag becomes "0". Any other code shows an error
            // toast.
            if (paramInteger == 200)
                this.owner.fragment.feedBack.relation = "0";
            else {
                ToastUtil.makeText(this.owner.fragment.context, R.string.me_cancelfailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Blocks waiting on the latch. Returns -1 after an interruption.
     */
    public Integer unfollow() {
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        // feedBack.userId is read when unfollow runs, not when the task was created, so a change
        // to feedBack in between is picked up here.
        DeleteFollow request =
                new DeleteFollow("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        MyApplication.getInstance().getLoginUserId(), this.owner.fragment.feedBack.userId);
        connector.setHeaders(request.buildHeaders());
        Integer val = Integer.valueOf(-1);
        try {
            connector.newFetchTask(request.buildUrl(null), null,
                    HttpMethod.HttpDelete, request.getResponse());
            // The wait has no timeout, so the task stays blocked until the request counts the
            // latch down.
            localCountDownLatch.await();
            val = request.sendDelete();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        return val;
    }
}
