/*
 * Asks the server whether a nickname is valid and reduces the reply to a Boolean. getPath and
 * buildHeaders describe the request, taking the session token from the base request.
 * isNicknameValid reads the response the base request already holds.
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

public class CheckNickname extends ApiRequest {

    public CheckNickname(String urlPrefix, CountDownLatch countDownLatch) {
        super(urlPrefix, countDownLatch);
    }

    @Override
    protected String getPath() {
        PathSegment path = new PathSegment("users", "nickname");
        path.setNext(new PathSegment("check", null));
        return path.toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    /**
     * Returns TRUE or FALSE from results.is_valid on a 200 reply. It returns null for any other
     * status, for a body with no JSON, or when a key is missing. The body is checked before the
     * status, so the status code is recorded only when the body parses to JSON.
     */
    public Boolean isNicknameValid() {
        JSONObject result, json;
        Boolean isValid = null;
        try {
            json = getResponse().getJson();
            if (json != null) {
                int code = this.getResponse().getStatusCode();
                setStatusCode(code);
                switch (code) {
                    case HttpStatus.SC_OK:
                        result = json.getJSONObject("results");
                        isValid = result.getBoolean("is_valid");
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("IsHadNmae", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            isValid = null;
            Logger.reportError(e);
        }


        return isValid;
    }
}
