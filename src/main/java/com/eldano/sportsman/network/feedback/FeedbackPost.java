/*
 * Posts user feedback to the server's "feedback" path. buildBody turns the content and email into
 * a JSON object, and buildHeaders adds the session token. postFeedback reads the reply's status
 * and reduces it to HTTP 200 for success or 400 for anything else. The server URL and latch are
 * only passed to ApiRequest.
 */
package com.eldano.sportsman.network.feedback;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPost extends ApiRequest {
    public FeedbackPost(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("feedback", null).toString();
    }

    /**
     * With org.json, put removes a key when its value is null, so a null content or email leaves
     * that key out of the body. For example, ("hi", null) gives {"content":"hi"}.
     */
    public String buildBody(String content, String email) throws JSONException {
        final JSONObject jsonObj;
        jsonObj = new JSONObject()
                .put("content", content)
                .put("email", email);
        return jsonObj.toString();
    }

    /**
     * Only 201 Created counts as success, and it is returned as 200. Every other code falls
     * through to the default 400, whether or not the switch names it. On a 400, the server's
     * "message" is logged if there is a JSON body. If that body has no "message", a JSONException
     * is reported and the result is still 400.
     */
    public Integer postFeedback() {
        Integer result = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            switch (code) {
                case HttpURLConnection.HTTP_CREATED:
                    result = HttpURLConnection.HTTP_OK;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    Logger.logDebug("PostFeedback", getResponse().getJson().getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return result;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }
}
