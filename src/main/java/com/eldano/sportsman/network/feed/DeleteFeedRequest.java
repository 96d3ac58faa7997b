/*
 * Deletes a whole feed addressed by a single "feeds" segment carrying its id, with the session
 * token header. handleResponse uses the same mapping as DeleteCommentRequest: 204 becomes 200 and
 * everything else 404, with the real code stored first via setStatusCode.
 */
package com.eldano.sportsman.network.feed;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class DeleteFeedRequest extends ApiRequest {

    private String feedId;

    public DeleteFeedRequest(String baseUrl, CountDownLatch latch, String feedId) {
        super(baseUrl, latch);
        this.feedId = feedId;
    }

    /**
     * A new builder is created on every call, so the header holds whatever getSessionToken returns
     * at that moment.
     */
    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("feeds", feedId);
        return head.toString();
    }

    public Integer handleResponse() {
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case 204:
                    return 200;
                case 404:
                    // Only a 404 that carries JSON has its message logged. An empty 404 body goes
                    // straight to the 404 result.
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    String message = getResponse().getJson().getString(
                            "message");
                    Logger.logDebug("DeleteFeed", message);
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return 404;
    }

}
