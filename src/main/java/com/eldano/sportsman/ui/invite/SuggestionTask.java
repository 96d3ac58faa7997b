/*
 * Sends the feedback text and e-mail to the server as a POST in the background and reports the
 * outcome with a toast. The background thread blocks on a latch handed to FeedbackPost until that
 * latch is released, then asks FeedbackPost for the status; the UI callback treats 200 as success
 * and anything else as failure.
 */
package com.eldano.sportsman.ui.invite;

import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feedback.FeedbackPost;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

class SuggestionTask extends CocoTask {
    final SuggestionFragment owner;
    /**
     * Trimmed by SuggestionFragment; email may be empty.
     */
    private final String content, email;

    SuggestionTask(SuggestionFragment owner, String content, String email) {
        this.owner = owner;
        this.content = content;
        this.email = email;
    }

    @Override
    public Object backgroundWork() {
        return sendSuggestion();
    }

    @Override
    public void callback(Object result) {
        onSubmitResult((Integer) result);
    }

    public void onSubmitResult(Integer responseCode) {
        if (responseCode != null && responseCode == 200) {
            // Only the text box is cleared; the e-mail is kept for the next submission.
            owner.contentInput.setText("");
            ToastUtil.makeText(owner.context, R.string.msg_submit_success, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.makeText(owner.context, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null if a JSONException or InterruptedException occurs. onSubmitResult
     * treats null as a failure.
     */
    public Integer sendSuggestion() {
        Integer status = null;
        // The await has no timeout, so the background step lasts until FeedbackPost releases the
        // latch.
        CountDownLatch cdl = new CountDownLatch(1);
        ApiConnector apiConnector = new ApiConnector();
        FeedbackPost post = new FeedbackPost("https://api.service.example:443/v1", cdl);
        apiConnector.setHeaders(post.buildHeaders());
        try {
            apiConnector.newFetchTask(post.buildUrl(null),
                    post.buildBody(content, email),
                    HttpMethod.HttpPost, post.getResponse());
            cdl.await();
            // Read only after the wait, once the response has been handled.
            status = post.postFeedback();
        } catch (JSONException ex) {
            Logger.reportError(ex);
        } catch (InterruptedException ex) {
            Logger.reportError(ex);
        }
        return status;
    }
}
