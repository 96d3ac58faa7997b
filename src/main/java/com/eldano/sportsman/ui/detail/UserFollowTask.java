/*
 * backgroundWork sends FollowUser as a POST or DeleteFollow as a DELETE, from the signed-in id to
 * the fragment's userId. It blocks on a latch until the connector has filled the response. If the
 * fragment is still attached, callback then reloads the user through UserLoadTask on 200. On any
 * other status it re-enables the button and toasts the failure.
 */
package com.eldano.sportsman.ui.detail;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.DeleteFollow;
import com.eldano.sportsman.network.user.FollowUser;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.util.concurrent.CountDownLatch;

/**
 * Follows (or unfollows) the user a DetailFragment shows, then reloads that user: 200 is success.
 */
class UserFollowTask extends CocoTask {

    private final DetailFragment fragment;
    /**
     * true sends a follow and false removes one; DetailFragment passes true when the relation is
     * "0".
     */
    private final boolean follow;

    UserFollowTask(DetailFragment fragment, boolean follow) {
        this.fragment = fragment;
        this.follow = follow;
    }

    @Override
    public Object backgroundWork() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        String me = MyApplication.getInstance().getLoginUserId();
        if (follow) {
            FollowUser request = new FollowUser("https://api.app.example:443/v1", latch, me, fragment.userId);
            connector.setHeaders(request.buildHeaders());
            connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpPost, request.getResponse());
            // sendFollow reads the response that the fetch fills in, so it must come after the
            // wait; the same holds for sendDelete below.
            latch.await();
            return request.sendFollow();
        }
        DeleteFollow request = new DeleteFollow("https://api.app.example:443/v1", latch, me, fragment.userId);
        connector.setHeaders(request.buildHeaders());
        connector.newFetchTask(request.buildUrl(null), null, HttpMethod.HttpDelete, request.getResponse());
        latch.await();
        return request.sendDelete();
    }

    @Override
    public void callback(Object result) {
        super.callback(result);
        // The user may have left the screen while the request ran, and a detached fragment has no
        // views to update.
        if (fragment.getActivity() == null) {
            return;
        }
        if (((Integer) result).intValue() == 200) {
            fragment.query.task(new UserLoadTask(fragment, fragment.userId));
        } else {
            fragment.query.v(R.id.tv_follow_user).enabled(true);
            ToastUtil.makeText(fragment.context, follow ? R.string.follow_failed : R.string.unfollow_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
