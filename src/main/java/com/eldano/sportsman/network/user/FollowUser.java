/*
 * Creates a follow link from one user to another and reports the result as a status number. It
 * builds the same users and following path as DeleteFollow and attaches the session token.
 * sendFollow maps the response the base request already holds.
 */
package com.eldano.sportsman.network.user;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public final class FollowUser extends ApiRequest {

    /**
     * Both ids come from the constructor's params and target arguments and fill the users and
     * following segments in turn.
     */
    private String userId;
    private String targetUserId;

    public FollowUser(String urlPrefix, CountDownLatch countDownLatch, String params, String target) {
        super(urlPrefix, countDownLatch);
        userId = params;
        targetUserId = target;
    }

    @Override
    protected String getPath() {
        PathSegment p = new PathSegment("users", userId);
        p.setNext(new PathSegment("following", targetUserId));
        return p.toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    /**
     * Returns 200 only for a 201 reply. A 400 reply logs the server's message; that case, any
     * other status and any JSONException all give 400. The real code stays available through
     * setStatusCode.
     */
    public Integer sendFollow() {
        JSONObject json;
        Integer result = HttpStatus.SC_BAD_REQUEST;
        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            switch (code) {
                case HttpStatus.SC_CREATED:
                    result = HttpStatus.SC_OK;
                    break;
                case HttpStatus.SC_BAD_REQUEST:
                    json = getResponse().getJson();
                    Logger.logDebug("FollowUser", json.getString("message"));
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            Logger.reportError(e);
            result = HttpStatus.SC_BAD_REQUEST;
        }
        return result;
    }
}
