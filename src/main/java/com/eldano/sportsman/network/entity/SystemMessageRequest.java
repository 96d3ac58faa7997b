/*
 * Parses the reply for the messages/system path into NoticeEntity objects and a time value.
 * ApiRequest keeps the session token, latch and response. This class adds the path, a header array
 * built from the session token alone, and fetchSystemMessages, whose results.time is kept for
 * getTime. Unlike the other message lists here, the photo and message text are optional per entry.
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

public final class SystemMessageRequest extends ApiRequest {
    /**
     * Stays 0 until a 200 reply is parsed; it is set before the loop and keeps its new value even
     * if an element then fails.
     */
    private long time;

    public SystemMessageRequest(String sessionToken, CountDownLatch countDownLatch) {
        super(sessionToken, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("messages", "system").toString();
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns a list on 200 with a JSON body, empty for an empty array; null for 401, other
     * statuses, no body, or any JSONException from a required key.
     */
    public List fetchSystemMessages() {
        List result = null;
        try {
            int status = getResponse().getStatusCode();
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
                            NoticeEntity entity = new NoticeEntity();
                            entity.avatar = object.getString("avatar");
                            entity.name = object.getString("name");
                            // optString with a null fallback lets an entry without photo or
                            // message still parse, leaving those fields null, while the other six
                            // keys remain required.
                            entity.photo = object.optString("photo", null);
                            entity.userId = object.getString("user_id");
                            entity.messageId = object.getString("message_id");
                            entity.createdAt = object.getString("created_at");
                            entity.content = object.optString("message", null);
                            entity.type = object.getInt("type");
                            messageList.add(entity);
                        }
                        result = messageList;
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("GetSystem", responseJSON.getString("message"));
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
