/*
 * Fetches the comments of one feed. The path is the feed's segment followed by a bare "comments"
 * segment, the session token goes in the header, and getComments turns the reply into CommentInfo
 * objects. getComments reads getResponse(), so it is meaningful only once the reply is in. It
 * records the status code before inspecting the body.
 */
package com.eldano.sportsman.network.feed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class GetCommentsRequest extends ApiRequest {

    private String feedId;

    public GetCommentsRequest(String baseUrl, CountDownLatch latch, String feedId) {
        super(baseUrl, latch);
        this.feedId = feedId;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("feeds", feedId);
        head.setNext(new PathSegment("comments", null));
        return head.toString();
    }

    /**
     * Returns null unless the status is 200 with a JSON body; a 401 also logs the server message.
     * Every entry must parse. One entry missing a key throws JSONException, which is reported, and
     * null is returned instead of a partial list, because comments is assigned only after the loop
     * finishes.
     */
    public List getComments() {
        List comments = null;
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            JSONObject response = getResponse().getJson();
            if (response != null) {
                switch (statusCode) {
                    case 200:
                        JSONArray commentArrJson = response.getJSONArray("results");
                        // Presized to the number of results in the reply.
                        List parsed = new ArrayList(commentArrJson.length());
                        for (int i = 0, len = commentArrJson.length(); i < len; i++) {
                            JSONObject commentJson = commentArrJson.getJSONObject(i);
                            CommentInfo comment = new CommentInfo();
                            comment.setUserId(commentJson.getString("avatar"));
                            comment.setToUser(commentJson.getString("content"));
                            comment.setToUserName(commentJson.getString("name"));
                            comment.setAvatar(commentJson.getString("created_at"));
                            comment.setName(commentJson.getString("to_user"));
                            comment.setId(commentJson.getString("user_id"));
                            comment.setCreatedAt(commentJson.getString("id"));
                            comment.setContent(commentJson.getString("to_user_name"));
                            parsed.add(comment);
                        }
                        comments = parsed;
                        break;
                    case 401:
                        Logger.logDebug("GetFeedComment", response.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return comments;
    }
}
