/*
 * Logs the current session out. The request carries the session token header and a body from
 * buildLogoutBody naming the push client id, and handleResponse reduces the reply status to 200 or
 * 400 for the caller.
 */
package com.eldano.sportsman.network.user.account;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoutRequest extends ApiRequest {

    public LogoutRequest(String baseUri, CountDownLatch signal) {
        super(baseUri, signal);
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        builder.addSessionToken(super.getSessionToken());
        return builder.build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("logout", null).toString();
    }

    public String buildLogoutBody(String clientId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("push_clientid", clientId);
        return body.toString();
    }

    /**
     * Records the status before reading the body, so it is saved even when no JSON came back. Only
     * 201 maps to 200; every other status, and any JSON error, gives 400.
     */
    public Integer handleResponse() {
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            switch (statusCode) {
                case 201:
                    return 200;
                case 400:
                    // A 400 reply without a JSON body is not logged.
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    Logger.logDebug("Logout", getResponse().getJson().getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return 400;
    }
}
