/*
 * Reads the reply for the messages/count path into a single NoticeCount holding four int counts
 * and four long times. ApiRequest holds the session token, latch and response. This class gives
 * the path, a header array carrying only the session token, and the parsing in fetchNotices.
 */
package com.eldano.sportsman.network.entity;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class NoticeCountRequest extends ApiRequest {
    public NoticeCountRequest(String sessionToken, CountDownLatch countDownLatch) {
        super(sessionToken, countDownLatch);
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("messages", "count").toString();
    }

    /**
     * Returns a NoticeCount only on 200 with a JSON body; a 401 logs the server message and
     * returns null, as do other statuses and a missing body.
     */
    public NoticeCount fetchNotices() {
        NoticeCount result = null;
        try {
            int status = getResponse().getStatusCode();
            setStatusCode(status);
            JSONObject responseJSON = getResponse().getJson();
            if (null != responseJSON) {
                switch (status) {
                    case HttpStatus.SC_OK:
                        JSONObject resultJSON = responseJSON.getJSONObject("results");
                        NoticeCount entity = new NoticeCount();
                        // All eight keys are required, and the object is assigned to result only
                        // after the last read. If likes_time is missing, the exception skips that
                        // assignment and null is returned, never a half-filled object.
                        entity.atCount = resultJSON.getInt("at");
                        entity.systemCount = resultJSON.getInt("system");
                        entity.commentsCount = resultJSON.getInt("comments");
                        entity.likesCount = resultJSON.getInt("likes");
                        entity.atTime = resultJSON.getLong("at_time");
                        entity.systemTime = resultJSON.getLong("system_time");
                        entity.commentsTime = resultJSON.getLong("comments_time");
                        entity.likesTime = resultJSON.getLong("likes_time");
                        result = entity;
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("GetNotice", responseJSON.getString("message"));
                        break;
                    default:
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return result;
    }
}
