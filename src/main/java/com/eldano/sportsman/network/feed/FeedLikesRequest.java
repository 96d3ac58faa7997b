/*
 * Fetches the users who liked one feed and turns each entry of the reply's "results" array into a
 * FeedLikeItem. The path is built from the feed id followed by a likes segment, and the request
 * carries the session token from the ApiRequest base. getLikes records the response status and
 * then parses. A 200 reply yields the list in server order, while any other status, a missing body
 * or a malformed entry yields null.
 */
package com.eldano.sportsman.network.feed;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get feeds like detail.</br>
 * </br>
 * Issue: /feeds/:feed_id/likes</br>
 * </br>
 */
public final class FeedLikesRequest extends ApiRequest {
    private String feedId;

    public FeedLikesRequest(String apiUrl, CountDownLatch signal, String feedId) {
        super(apiUrl, signal);
        this.feedId = feedId;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        PathSegment path = new PathSegment("feeds", this.feedId);
        // The second segment is given a null id; the feed id is carried only by the first.
        path.setNext(new PathSegment("likes", null));
        return path.toString();
    }

    public List getLikes() {
        try {
            int status = getResponse().getStatusCode();
            setStatusCode(status);
            JSONObject result = getResponse().getJson();

            if (result == null) {
                return null;
            }

            switch (status) {

                case HttpStatus.SC_OK:
                    JSONArray jsonArray = result.getJSONArray("results");
                     int length = jsonArray.length();
                    // The capacity matches the array size, so three likes give a list sized three.
                    // An empty array returns an empty list, not null.
                    List<FeedLikeItem> list = new ArrayList<FeedLikeItem>(length);

                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        FeedLikeItem item = new FeedLikeItem();
                        item.setAvatar(jsonObj.getString("avatar"));
                        item.setName(jsonObj.getString("name"));
                        // Description is the only optional field and becomes "" when absent. Any
                        // other missing key throws, and the whole list is dropped in favour of
                        // null.
                        item.setDescription(jsonObj.optString("description", ""));
                        item.setUserId(jsonObj.getString("user_id"));
                        item.setRelation(jsonObj.getString("relation"));
                        item.setCreatedAt(jsonObj.getString("created_at"));
                        list.add(item);
                    }

                    return list;

                case HttpStatus.SC_UNAUTHORIZED:
                    String message = result.getString("message");
                    Logger.logDebug("GetFeedLikes", message);
                    return null;

                default:
                    return null;

            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return null;
    }

}
