/*
 * Fetches recommended feeds from a fixed path and converts each entry of the reply's "results"
 * array into a FeedBack through parseFeed. The keepRawJson flag decides whether parseFeed also
 * stores the likes and tags arrays as JSON text on each FeedBack. getRecommendations records the
 * status first. It returns the list for a 200 reply, and null for a missing body, any other
 * status, a missing required key or a non-numeric tag coordinate.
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
 * Get feeds recommendations.</br>
 * </br>
 * Issue: /feeds/recommendation</br>
 * </br>
 */
public class RecommendFeedsRequest extends ApiRequest {
    /**
     * Read by parseFeed for every feed. When it is false, likesJson and tagsJson are never
     * assigned.
     */
    private boolean keepRawJson;

    public RecommendFeedsRequest(String apiUrl, CountDownLatch signal, boolean keepRawJson) {
        super(apiUrl, signal);
        this.keepRawJson = keepRawJson;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("feeds", "recommendation").toString();
    }

    /**
     * Required keys are read with getString, getBoolean or getInt, which throw when a key is
     * absent. comments_count and likes_count use optString and become "" when missing. A throw
     * here aborts the whole list, not just this feed.
     */
    private FeedBack parseFeed(JSONObject obj) throws JSONException {
        FeedBack fb = new FeedBack();
        fb.feedId = obj.getString("feed_id");
        fb.avatar = obj.getString("avatar");
        fb.commentsCount = obj.optString("comments_count");
        fb.description = obj.getString("description");
        fb.name = obj.getString("name");
        fb.photo = obj.getString("photo");
        fb.userId = obj.getString("user_id");
        fb.createdAt = obj.getString("created_at");
        fb.likesCount = obj.optString("likes_count");
        fb.liked = obj.getBoolean("is_liked");
        fb.relation = obj.getString("relation");
        fb.role = obj.getInt("role");

        JSONArray likearr = obj.optJSONArray("likes_arr");
        if (likearr != null) {
            int len = likearr.length();
            for (int i = 0; i < len; ++i) {
                JSONObject like = likearr.getJSONObject(i);
                LikeInfo info = new LikeInfo(like.getString("user_id"), like.getString("avatar"));
                fb.addLike(info);
            }
            // Stored only when the likes array exists, so a feed without one leaves likesJson
            // unset even when the flag is on.
            if (keepRawJson) {
                fb.likesJson = likearr.toString();
            }
        }

        JSONArray tags = obj.optJSONArray("tags");
        if (tags != null) {
            int len = tags.length();
            for (int i = 0; i < len; ++i) {
                JSONObject tag = tags.getJSONObject(i);
                TagInfo info = new TagInfo();
                info.name = tag.getString("name");
                info.type = tag.getInt("type");
                // A coordinate such as "0.5" parses to 0.5f. A non-numeric one throws
                // NumberFormatException, which is caught in getRecommendations.
                info.x = Float.valueOf(tag.getString("x"));
                info.y = Float.valueOf(tag.getString("y"));
                info.direction = tag.optString("direction", "right");
                info.userId = tag.optString("user_id");
                fb.addTag(info);
                // The assignment sits inside the loop, so tagsJson is set only when the tags array
                // has at least one entry. It always holds the whole array's text.
                if (keepRawJson) {
                    fb.tagsJson = tags.toString();
                }
            }
        }

        return fb;
    }

    public List getRecommendations() {
        try {
            int status = getResponse().getStatusCode();
            setStatusCode(status);
            JSONObject result = getResponse().getJson();

            if (result == null) {
                return null;
            }

            switch (status) {

            case HttpStatus.SC_OK:
                JSONArray recommendations = result.getJSONArray("results");
                int len = recommendations.length();
                // Example: four results give a list of four in server order, and an empty array
                // gives an empty list.
                List<FeedBack> feedList = new ArrayList<FeedBack>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject obj = recommendations.getJSONObject(i);
                    FeedBack fb = parseFeed(obj);
                    feedList.add(fb);
                }
                return feedList;

            case HttpStatus.SC_UNAUTHORIZED:
                String message = result.getString("message");
                Logger.logDebug("GetRecommend", message);
                return null;

            default:
                return null;

            }
        } catch (JSONException e) {
            // Both handlers report the error and fall through to the final null.
            Logger.reportError(e);
        } catch (NumberFormatException e) {
            Logger.reportError(e);
        }

        return null;
    }

}
