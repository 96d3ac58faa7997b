/*
 * Sends a request for one feed to a path built from the "users"/"blacklist" segment followed by
 * the "feeds"/feed id segment, with the session token as header. handleResponse reduces the reply
 * to 200 or 400. It reads getResponse(), so it only makes sense once the reply has arrived. It
 * stores the real status through setStatusCode before mapping it.
 */
package com.eldano.sportsman.network.feed;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class BlacklistFeedRequest extends ApiRequest {

    /**
     * Feed id used as the value of the second path segment.
     */
    private String feedId;

    public BlacklistFeedRequest(String baseUrl, CountDownLatch latch, String feedId) {
        super(baseUrl, latch);
        this.feedId = feedId;
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("users", "blacklist");
        head.setNext(new PathSegment("feeds", feedId));
        return head.toString();
    }

    public Integer handleResponse() {
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            // 201 maps to 200, and every other code maps to 400. For example, a 500 reply is
            // recorded as 500 by setStatusCode but returned as 400.
            switch (statusCode) {
                case 201:
                    return 200;
                case 400:
                    // A 400 with no JSON body skips logging. A JSON body without "message" throws
                    // JSONException, which is reported, and the method still returns 400.
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    String message = getResponse().getJson().getString(
                            "message");
                    Logger.logDebug("BlackFeed", message);
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return 400;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

}
