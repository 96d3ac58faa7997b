/*
 * Resets a password at the password/reset path without a session token. buildResetBody packs the
 * phone, the auth value and the new password into JSON, and handleResponse reduces the reply to
 * 200 or 400.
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

public class PasswordResetRequest extends ApiRequest{
    public PasswordResetRequest(String baseUri, CountDownLatch signal) {
        super(baseUri, signal);
    }
    @Override
    protected String getPath() {
        return new PathSegment("password", "reset").toString();	}

    public String buildResetBody(String phone, String auth, String pass) throws JSONException{
        JSONObject body = new JSONObject();
        // The auth argument goes under the key source, and the phone number goes under phonenum.
        body.put("source", auth).put("password", pass).put("phonenum", phone);
        return body.toString();
    }
    public Integer handleResponse() {
        try {
            // Only a 201 reply counts as success and becomes 200. A 400 logs the server message,
            // and any other status or a JSON error falls through to 400.
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            JSONObject json = getResponse().getJson();

            switch(statusCode) {
                case 201:
                    return 200;
                case 400:
                    Logger.logDebug("PasswordReset", json.getString("message"));
                    return 400;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return 400;
    }
    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.build();
    }
}
