/*
 * Reports one comment through a path that puts a report segment ahead of a comments segment
 * carrying the comment id. The session token goes in the headers. buildBody produces the JSON body
 * with the reason and the feed id. submitReport maps the recorded status to 200 for a 201 Created
 * reply and to 400 for everything else.
 */
package com.eldano.sportsman.network.feed;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * To report one feed comment.</br>
 * </br>
 * Issue: /report/comments/:comment_id</br>
 * </br>
 */
public final class ReportFeedCommentRequest extends ApiRequest {
    private String commentId;

    public ReportFeedCommentRequest(String apiUrl, CountDownLatch signal, String commentId) {
        super(apiUrl, signal);
        this.commentId = commentId;
    }

    @Override
    protected String getPath() {
        PathSegment seg1 = new PathSegment("report", null);
        PathSegment seg2 = new PathSegment("comments", this.commentId);
        seg1.setNext(seg2);
        return seg1.toString();
    }

    /**
     * Example: feedId "7" and reason "spam" give an object with reason "spam" and feed_id "7". A
     * null value is left out, since org.json's put drops nulls.
     */
    public String buildBody(String feedId, String reason) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("reason", reason);
        obj.put("feed_id", feedId);
        return obj.toString();
    }

    public Integer submitReport() {
        try {
            int status = getResponse().getStatusCode();
            setStatusCode(status);
            switch (status) {

            case HttpStatus.SC_CREATED:
                // Only 201 counts as success, so even a 200 reply ends as 400.
                return HttpStatus.SC_OK;

            case HttpStatus.SC_BAD_REQUEST:
                // A 400 without a body still returns 400. A body lacking "message" throws, is
                // reported by the catch, and also ends as 400.
                if (getResponse().getJson() == null) {
                    break;
                }
                String message = getResponse().getJson().getString("message");
                Logger.logDebug("ReportFeedComment", message);
                break;

            default:
                break;

            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return HttpStatus.SC_BAD_REQUEST;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }
}
