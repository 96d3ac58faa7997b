/*
 * Lists the users who follow a tag. The path is "tags", then the tag id, then a linked "following"
 * segment. Each entry of "results" becomes a FeedLikeItem. queryTagFollows returns that list for
 * status 200. It returns null for any other status, for a reply without a JSON body, or for an
 * entry missing a field.
 */
package com.eldano.sportsman.network.tag;

import com.eldano.sportsman.network.feed.FeedLikeItem;
import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagFollows extends ApiRequest {
    private String tagId;

    public TagFollows(String serverUrl, CountDownLatch countDownLatch, String tagId) {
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
        // "following" is linked after the tag segment with setNext, and toString is called only
        // once the chain is built.
        PathSegment tagPath = new PathSegment("tags", tagId) ;
        tagPath.setNext(new PathSegment("following",null));
        return tagPath.toString() ;
    }

    public List queryTagFollows() {
        try {
            int code = getResponse().getStatusCode();
            // Null unless the status is 200. A 401 logs the server's message and returns this
            // null.
            List list = null;
            setStatusCode(code);

            JSONObject body = getResponse().getJson();
            if (body == null) return null;
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    JSONArray jsonArray = body.getJSONArray("results");
                    int len = jsonArray.length();
                    // An empty "results" array gives an empty list rather than null.
                    list = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject follow = jsonArray.getJSONObject(i);

                        FeedLikeItem likeItem = new FeedLikeItem();
                        // The follower's user id comes from "id", not "user_id". All six fields
                        // are required, so one incomplete entry makes the whole result null.
                        likeItem.setAvatar(follow.getString("avatar"));
                        likeItem.setName(follow.getString("name"));
                        likeItem.setDescription(follow.getString("description"));
                        likeItem.setUserId(follow.getString("id"));
                        likeItem.setRelation(follow.getString("relation"));
                        likeItem.setCreatedAt(follow.getString("created_at"));

                        list.add(likeItem);
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("GetTagFollows", body.getString("message"));
                    break;
            }

            return list;
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return null;
    }
}
