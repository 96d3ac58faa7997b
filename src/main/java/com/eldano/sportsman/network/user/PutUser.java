/*
 * Sends an update of a user's profile and reports the result as a status number. getPath uses a
 * bare users segment. The constructor's params value serves as the session token through the
 * overridden getSessionToken. toJsonBody builds the request body from a UserItem, and sendUpdate
 * maps the status of the response the base request already holds.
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

public final class PutUser extends ApiRequest {

    private String userId;

    public PutUser(String urlPrefix, CountDownLatch countDownLatch, String params) {
        super(urlPrefix, countDownLatch);
        userId = params;
    }

    @Override
    protected String getPath() {
        PathSegment path = new PathSegment("users", null);
        return path.toString();
    }

    /**
     * Returns the constructor's params value, so buildHeaders sends that value as the session
     * token.
     */
    @Override
    public String getSessionToken() {
        return userId;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    /**
     * Builds a JSON object of name, gender, location, description and avatar and returns its text.
     * org.json's put removes a key whose value is null, so absent fields are left out of the body.
     */
    public String toJsonBody(UserItem user) throws JSONException {
        JSONObject json = new JSONObject();
        // gender is sent as "0" for female and "1" otherwise
        String g = "女".equals(user.getGender()) ? "0" : "1";
        json.put("name", user.getName())
                .put("gender", g)
                .put("location", user.getLocation())
                .put("description", user.getDescription())
                .put("avatar", user.getAvatar())
        ;
        return json.toString();
    }

    public Integer sendUpdate() {
        JSONObject json;
        // Starts at 400, so any status other than 201, and any JSONException, reports failure; a
        // 201 becomes 200.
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
                    Logger.logDebug("PutUser", json.getString("message"));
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
