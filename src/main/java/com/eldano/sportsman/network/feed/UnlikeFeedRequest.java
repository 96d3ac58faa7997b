/*
 * Builds the same path as LikeFeedRequest, the feed's segment followed by a bare "likes" segment,
 * plus the same session-token header. No response handling is defined in this class.
 */
package com.eldano.sportsman.network.feed;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;

public class UnlikeFeedRequest extends ApiRequest {

    private String feedId;

    public UnlikeFeedRequest(String baseUrl, CountDownLatch latch, String feedId) {
        super(baseUrl, latch);
        this.feedId = feedId;
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("feeds", feedId);
        head.setNext(new PathSegment("likes", null));
        return head.toString();
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

}
