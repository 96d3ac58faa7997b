/*
 * Deletes one comment of a feed. The path is the feed id segment followed by a "comments" segment
 * carrying the comment id, and the session token goes in the header. handleResponse folds the
 * reply into 200 for success or 404 for anything else, after keeping the real code through
 * setStatusCode.
 */
package com.eldano.sportsman.network.feed;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public class DeleteCommentRequest extends ApiRequest {

    private String feedId;

    private String commentId;

    public DeleteCommentRequest(String baseUrl, CountDownLatch latch, String feedId, String commentId) {
        super(baseUrl, latch);
        this.feedId = feedId;
        this.commentId = commentId;
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("feeds", feedId);
        head.setNext(new PathSegment("comments", commentId));
        return head.toString();
    }

    public Integer handleResponse() {
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            // A 204 maps to 200, and every other code maps to 404. For example, a 403 returns 404
            // while 403 is recorded. A 404 with a JSON body also logs its "message". If that key
            // is missing, the JSONException is reported and 404 is still returned.
            switch (statusCode) {
                case 204:
                    return 200;
                case 404:
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    String message = getResponse().getJson().getString(
                            "message");
                    Logger.logDebug("DeleteComment", message);
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return 404;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

}
