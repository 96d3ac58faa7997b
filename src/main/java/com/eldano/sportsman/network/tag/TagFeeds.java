/*
 * Fetches the feeds posted under a tag from the "tags" path with a "feeds" segment. parseFeed
 * turns each entry of "results" into a FeedBack, along with its likes and its positioned tags.
 * queryTagFeeds returns that list for status 200. It returns null for any other status, for a
 * reply without a JSON body, or when parsing fails. A JSONException from a missing field and a
 * NumberFormatException from a tag coordinate are both reported to Logger.
 */
package com.eldano.sportsman.network.tag;

import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.network.feed.LikeInfo;
import com.eldano.sportsman.network.feed.TagInfo;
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

public class TagFeeds extends ApiRequest {
    public TagFeeds(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("tags", "feeds").toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    public List queryTagFeeds() {
        try {
            int code = getResponse().getStatusCode();
            // Left null for every status except 200, so a 401 logs the message and returns null.
            List list = null;
            setStatusCode(code);

            JSONObject body = getResponse().getJson();
            if (body == null) return null;
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    JSONArray jsonArray = body.getJSONArray("results");
                    int len = jsonArray.length();
                    // An empty "results" array gives an empty list, not null.
                    list = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject feed = jsonArray.getJSONObject(i);
                        FeedBack feedBack = parseFeed(feed);
                        list.add(feedBack);
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("GetTagFeed", body.getString("message"));
                    break;
            }

            return list;
        } catch (JSONException e) {
            Logger.reportError(e);
        } catch (NumberFormatException e) {
            Logger.reportError(e);
        }

        return null;
    }

    /**
     * Required fields are read with getString, getInt or getBoolean and throw if they are missing.
     * comments_count and likes_count use optString, so they stay strings and become "" when
     * absent. Any throw here aborts the whole list in queryTagFeeds.
     */
    private FeedBack parseFeed(JSONObject feed) throws JSONException {
        FeedBack feedBack = new FeedBack();

        feedBack.feedId = feed.getString("feed_id");

        feedBack.avatar = feed.getString("avatar");
        feedBack.commentsCount = feed.optString("comments_count");

        feedBack.description = feed.getString("description");
        feedBack.name = feed.getString("name");
        feedBack.photo = feed.getString("photo");

        feedBack.userId = feed.getString("user_id");
        feedBack.createdAt = feed.getString("created_at");

        feedBack.likesCount = feed.optString("likes_count");
        feedBack.liked = feed.getBoolean("is_liked");

        feedBack.relation = feed.getString("relation");
        feedBack.role = feed.getInt("role");

        // "likes_arr" and "tags" are optional. optJSONArray returns null when the key is missing
        // or is not an array, and in that case nothing is added.
        JSONArray likeFeeds = feed.optJSONArray("likes_arr");
        if (likeFeeds != null) {
            int length = likeFeeds.length();
            for (int j = 0; j < length; j++) {
                JSONObject like = likeFeeds.getJSONObject(j);
                // Each like needs both user_id and avatar. One incomplete like fails the whole
                // query.
                LikeInfo likeInfo = new LikeInfo(like.getString("user_id"),
                        like.getString("avatar"));
                feedBack.addLike(likeInfo);
            }
        }

        JSONArray userTagArr = feed.optJSONArray("tags");
        if (userTagArr != null) {
            int length = userTagArr.length();
            for (int j = 0; j < length; j++) {
                JSONObject userTagObj = userTagArr.getJSONObject(j);
                TagInfo tag = new TagInfo();
                tag.name = userTagObj.getString("name");
                tag.type = userTagObj.getInt("type");
                // x and y arrive as strings and are parsed with Float.valueOf, e.g. "0.5" gives
                // 0.5f. A non-numeric string throws NumberFormatException, which the caller
                // handles like a JSONException.
                tag.x = Float.valueOf(userTagObj.getString("x"));
                tag.y = Float.valueOf(userTagObj.getString("y"));
                // "direction" defaults to "right" and "user_id" defaults to "" when absent.
                // "name", "type", "x" and "y" are required.
                tag.direction = userTagObj.optString("direction", "right");
                tag.userId = userTagObj.optString("user_id");
                feedBack.addTag(tag);
            }
        }

        return feedBack;
    }
}
