/*
 * Fetches the list behind the messages/likes path and parses it into LikeMessage objects along
 * with a time value. The session token, latch and response live in ApiRequest. This subclass
 * provides the path, a header array holding only the session token, and fetchLikes, which keeps
 * results.time in a field for getTime.
 */
package com.eldano.sportsman.network.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class LikeMessageRequest extends ApiRequest {
    /**
     * Stays 0 unless a 200 reply is parsed; it is written before the messages array, so it can
     * change even when fetchLikes returns null.
     */
    private long time;

    public LikeMessageRequest(String sessionToken, CountDownLatch countDownLatch) {
        super(sessionToken, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("messages", "likes").toString();
    }

    public long getTime() {
        return time;
    }

    /**
     * Non-null only for status 200 with a JSON body, where an empty array still gives an empty
     * list; null for 401, other statuses, no body, or any JSONException.
     */
    public List fetchLikes() {
        List result = null;
        try {
            int status = getResponse().getStatusCode();
            // Recorded before the body is inspected, so callers can read the status whichever
            // branch runs.
            setStatusCode(status);
            JSONObject responseJSON = getResponse().getJson();
            if (null != responseJSON) {
                switch (status) {
                    case HttpStatus.SC_OK:
                        JSONObject resultJSON = responseJSON.getJSONObject("results");
                        time = resultJSON.getLong("time");
                        JSONArray messages = resultJSON.getJSONArray("messages");
                        int length = messages.length();
                        List messageList = new ArrayList(length);
                        for (int index = 0; index < length; ++index) {
                            JSONObject object = messages.getJSONObject(index);
                            LikeMessage entity = new LikeMessage();
                            entity.setAvatar(object.getString("avatar"));
                            entity.setCreatedAt(object.getString("created_at"));
                            entity.setName(object.getString("name"));
                            entity.setMessageId(object.getString("message_id"));
                            entity.setUserId(object.getString("user_id"));
                            entity.setFeedId(object.getString("feed_id"));
                            // Every element needs all seven keys; for example, in a reply with
                            // three messages where the third lacks photo, the read throws here and
                            // the two already parsed are dropped with the list.
                            entity.setPhoto(object.getString("photo"));
                            messageList.add(entity);
                        }
                        result = messageList;
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("GetLikes", responseJSON.getString("message"));
                        break;
                    default:
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return result;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }
}
