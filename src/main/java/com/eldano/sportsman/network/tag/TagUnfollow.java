/*
 * Unfollows one tag. The tag id is the second path segment after "tags", and the session token is
 * the only header. unfollow reports 200 only when the server answers 204 No Content.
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

public class TagUnfollow extends ApiRequest {
    private String tagId;

    public TagUnfollow(String serverUrl, CountDownLatch countDownLatch, String tagId) {
        super(serverUrl, countDownLatch);
        this.tagId = tagId;
    }

    @Override
    protected String getPath() {
        return new PathSegment("tags", tagId).toString();
    }

    /**
     * Every status other than 204, including 404, returns the default 400. A 404 with a JSON body
     * logs its "message". If "message" is missing, the JSONException is reported and 400 is still
     * returned.
     */
    public Integer unfollow() {
        Integer result = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            switch (code) {
                case HttpURLConnection.HTTP_NO_CONTENT:
                    result = HttpURLConnection.HTTP_OK;
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    Logger.logDebug("DeleteFollow", getResponse().getJson().getString("message"));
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
