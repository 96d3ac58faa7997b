/*
 * Builds the authenticated request for one user's calorie total and reads that total back out of
 * the response. ApiRequest supplies the URL, session token and response handler. getHeaders and
 * getPath shape the call, and getCount reads the status and JSON held by getResponse(), so it
 * belongs after the call has answered.
 */
package com.eldano.sportsman.network.history;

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
 * Fetches a user's total calories: GET records/{userId}/total.
 */
public final class CountRequest extends ApiRequest {

    private String userId;

    public CountRequest(String url, CountDownLatch latch, String userId) {
        super(url, latch);
        this.userId = userId;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        // A second segment is chained after the first so the path reads records/{userId}/total.
        PathSegment path = new PathSegment("records", userId);
        path.setNext(new PathSegment("total", null));
        return path.toString();
    }

    /**
     * The total, or null unless the status is 200.
     */
    public Integer getCount() {
        try {
            // Copies the handler's status into this request so getStatusCode reflects the latest
            // response.
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            if (body != null && getStatusCode() == HttpStatus.SC_OK) {
                // Expects {"results":{"total":n}}; a missing key or a non-integer value throws
                // JSONException, which is logged and leads to the null return.
                return body.getJSONObject("results").getInt("total");
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }
}
