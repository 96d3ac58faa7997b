/*
 * Posts a new comment on a feed and mirrors it in the fragment's list. sendComment packs the
 * recipient id, feed id and text into a CommentDraft, sends it as the body of an HTTP POST and
 * waits on a one-count latch for the response. The string it returns goes through callback to
 * onPosted. A non-null string counts as success: the comment count goes up, the input box is
 * cleared and a locally built CommentInfo is put at the top of likeAdapter.
 */
package com.eldano.sportsman.ui.detail2;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feed.CommentDraft;
import com.eldano.sportsman.network.feed.CommentInfo;
import com.eldano.sportsman.network.feed.CreateCommentRequest;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class PostCommentTask extends CocoTask {
    private final String feedId;
    private final String content;
    private final String toUserId;
    private final String toUserName;
    final PhotoInfoFragment fragment;

    PostCommentTask(PhotoInfoFragment paramPhotoInfoFragment, String content, String toUserId,
            String toUserName, String feedId) {
        this.fragment = paramPhotoInfoFragment;
        this.content = content;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.feedId = feedId;
    }

    @Override
    public Object backgroundWork() throws JSONException {
        return sendComment();
    }

    @Override
    public void callback(Object paramObject) {
        onPosted((String) paramObject);
    }

    public void onPosted(String paramString) {
        super.callback(paramString);
        // Only a missing activity stops the update here; the detached state is not checked.
        if (this.fragment.getActivity() != null) {
            if (paramString != null) {
                ToastUtil.makeText(this.fragment.context, R.string.show_sendok, Toast.LENGTH_SHORT).show();
                // The count is kept as a string, so it is parsed, raised by one and stored back;
                // for example, "4" becomes "5". Integer.parseInt throws if the stored value is not
                // a decimal number.
                String readComment =
                        String.valueOf(1 + Integer.parseInt(this.fragment.feedBack.getCommentsCount()));
                this.fragment.feedBack.commentsCount = readComment;
                this.fragment.commentInput.setText("");
                CommentInfo comment = new CommentInfo();
                comment.setUserId(MyApplication.getInstance().getNickname());
                comment.setToUser(content);
                comment.setToUserName(MyApplication.getInstance().getUserInfoId());
                comment.setAvatar(String.valueOf(System.currentTimeMillis()));
                comment.setId(MyApplication.getInstance().getLoginUserId());
                comment.setName(toUserId);
                // The server's response string becomes the created-at value, which
                // DeleteCommentListener checks. With it set, a later delete of this comment goes
                // to the server rather than only removing it from the list.
                comment.setCreatedAt(paramString);
                comment.setContent(toUserName);
                this.fragment.likeAdapter.prependItem(comment);
            } else {
                ToastUtil.makeText(this.fragment.context, R.string.show_sendfailed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public String sendComment() throws JSONException {
        CountDownLatch localCountDownLatch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        CreateCommentRequest localCreateCommentReq =
                new CreateCommentRequest("https://api.app.photofeed.example:443/v1", localCountDownLatch,
                        feedId);
        connector.setHeaders(localCreateCommentReq.getHeaders());
        String val = null;
        try {
            CommentDraft comment = new CommentDraft();
            comment.setToUser(toUserId);
            comment.setFeedId(feedId);
            comment.setContent(content);
            connector.newFetchTask(localCreateCommentReq.buildUrl((QueryParam) null),
                    localCreateCommentReq.buildCommentBody(comment),
                    HttpMethod.HttpPost, localCreateCommentReq.getResponse());
            localCountDownLatch.await();
            val = localCreateCommentReq.handleResponse();
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        // Stays null after an interruption, which onPosted reports as a failure.
        return val;
    }
}
