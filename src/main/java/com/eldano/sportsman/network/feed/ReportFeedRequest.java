/*
 * Reports one feed through a path that puts a report segment ahead of a feeds segment carrying the
 * feed id. buildBody wraps the reason in a one-key JSON object, and the headers carry the session
 * token. submitReport returns 200 only when the server answered 201. It returns 400 for every
 * other status or a parse failure.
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
 * To report one feed.</br>
 * </br>
 * Issue: /report/feeds/:feed_id</br>
 * </br>
 */
public final class ReportFeedRequest extends ApiRequest {
    private String feedId;

    public ReportFeedRequest(String apiUrl, CountDownLatch signal, String feedId) {
        super(apiUrl, signal);
        this.feedId = feedId;
    }

    @Override
    protected String getPath() {
        PathSegment seg1 = new PathSegment("report", null);
        PathSegment seg2 = new PathSegment("feeds", this.feedId);
        seg1.setNext(seg2);
        return seg1.toString();
    }

    /**
     * Example: reason "spam" gives an object whose only key is reason. A null reason leaves the
     * object empty, since org.json's put drops nulls.
     */
    public String buildBody(String reason) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("reason", reason);
        return obj.toString();
    }

    public Integer submitReport() {
        try {
            int status = getResponse().getStatusCode();
            setStatusCode(status);
            switch (status) {

            case HttpStatus.SC_CREATED:
                // Any other success status, such as 200, falls to the default branch and is
                // returned as 400.
                return HttpStatus.SC_OK;

            case HttpStatus.SC_BAD_REQUEST:
                // Logging needs both a body and its "message" key. Without them the result is
                // still 400.
                if (getResponse().getJson() == null) {
                    break;
                }
                String message = getResponse().getJson().getString("message");
                Logger.logDebug("ReportFeed", message);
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
