/*
 * Follows one tag for the current user. The tag id becomes the second path segment after "tags",
 * and the session token is the only header. follow reduces the reply to 200 for 201 Created and to
 * 400 for any other code.
 */
package com.eldano.sportsman.network.tag;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;

public final class TagFollow extends ApiRequest {

    private String tagId;

    public TagFollow(String serverUrl, CountDownLatch countDownLatch, String tagId) {
        super(serverUrl, countDownLatch);
        this.tagId = tagId;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("tags", tagId).toString();
    }

    /**
     * A 400 with a JSON body logs its "message". Without a body, nothing is logged. Any other
     * code, and a JSONException from a missing "message", also return the default 400.
     */
    public Integer follow() {
        Integer result = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            switch (code) {
                case HttpURLConnection.HTTP_CREATED:
                    result = HttpURLConnection.HTTP_OK;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (getResponse().getJson() != null) {
                        Logger.logDebug("FollowTag", getResponse().getJson().getString("message"));
                    }
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return result;
    }
}
