/*
 * Downloads the feed list and converts each "results" entry into a FeedBack with its likes and
 * tags. getFeeds runs after the reply has arrived: it records the status, then hands each entry to
 * parseFeed. keepRawJson is fixed at construction and decides whether parseFeed also keeps the raw
 * likes and tags arrays as text on each FeedBack.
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

public final class GetFeedListRequest extends ApiRequest {

    /**
     * When true, likesJson and tagsJson receive the array text alongside the parsed lists.
     */
    private boolean keepRawJson;

    public GetFeedListRequest(String baseUrl, CountDownLatch latch, boolean keepRawJson) {
        super(baseUrl, latch);
        this.keepRawJson = keepRawJson;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        PathSegment head = new PathSegment("feeds", null);
        return head.toString();
    }

    /**
     * The required keys (feed_id, avatar, description, name, photo, user_id, created_at, is_liked,
     * role) throw JSONException when absent. comments_count and likes_count fall back to ""
     * through optString. The exception propagates to getFeeds.
     */
    private FeedBack parseFeed(JSONObject feedJson) throws JSONException {
        FeedBack feedBack = new FeedBack();
        feedBack.feedId = feedJson.getString("feed_id");
        feedBack.avatar = feedJson.getString("avatar");
        feedBack.commentsCount = feedJson.optString("comments_count");
        feedBack.description = feedJson.getString("description");
        feedBack.name = feedJson.getString("name");
        feedBack.photo = feedJson.getString("photo");
        feedBack.userId = feedJson.getString("user_id");
        feedBack.createdAt = feedJson.getString("created_at");
        feedBack.likesCount = feedJson.optString("likes_count");
        // getBoolean also accepts the strings "true" and "false", and getInt accepts numeric
        // strings such as "2".
        feedBack.liked = feedJson.getBoolean("is_liked");
        feedBack.role = feedJson.getInt("role");
        // likes_arr is optional. A missing or non-array value leaves likes empty and likesJson
        // null.
        JSONArray likeArrayJson = feedJson.optJSONArray("likes_arr");
        if (likeArrayJson != null) {
            for (int i = 0, len = likeArrayJson.length(); i < len; i++) {
                JSONObject likeJson = likeArrayJson.getJSONObject(i);
                // Each like needs both user_id and avatar, otherwise the whole feed fails to
                // parse.
                feedBack.addLike(new LikeInfo(likeJson.getString("user_id"), likeJson
                        .getString("avatar")));
            }
            if (keepRawJson) {
                feedBack.likesJson = likeArrayJson.toString();
            }
        }

        JSONArray tagArrayJson = feedJson.optJSONArray("tags");
        if (tagArrayJson != null) {
            for (int i = 0, len = tagArrayJson.length(); i < len; i++) {
                JSONObject tagJson = tagArrayJson.getJSONObject(i);
                TagInfo tag = new TagInfo();
                tag.name = tagJson.getString("name");
                tag.type = tagJson.getInt("type");
                // x and y are read as strings and then parsed. A JSON number also works here: 0.5
                // reads as "0.5" and becomes 0.5f. Text that is not a number throws
                // JSONException.
                try {
                    tag.x = Float.valueOf(tagJson.getString("x"));
                    tag.y = Float.valueOf(tagJson.getString("y"));
                } catch (NumberFormatException e) {
                    throw new JSONException("Invalid tag coordinate");
                }
                // A missing direction defaults to "right", and a missing user_id becomes "" rather
                // than null.
                tag.direction = tagJson.optString("direction", "right");
                tag.userId = tagJson.optString("user_id");
                feedBack.addTag(tag);

                // Each pass stores the same full array text, so the result is the whole tags
                // array.
                if (keepRawJson) {
                    feedBack.tagsJson = tagArrayJson.toString();
                }
            }
        }

        return feedBack;
    }

    /**
     * Returns the list only for a 200 reply with a JSON body; a 401 also logs the server message.
     * Any other status, a missing body, or a parse error in any single feed returns null, because
     * ret is set only after every entry has parsed.
     */
    public List getFeeds() {
        List ret = null;
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            JSONObject response = getResponse().getJson();
            if (response != null) {
                switch (statusCode) {
                    case 200:
                        JSONArray feedArrayJson = response.getJSONArray("results");
                        int len = feedArrayJson.length();
                        List feeds = new ArrayList(len);
                        for (int i = 0; i < len; i++) {
                            JSONObject feedJson = feedArrayJson.getJSONObject(i);
                            feeds.add(parseFeed(feedJson));
                        }
                        ret = feeds;
                        break;
                    case 401:
                        Logger.logDebug("GetFeed", response.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return ret;
    }

}
