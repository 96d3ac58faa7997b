/*
 * Creates a feed post. buildFeedBody turns a FeedInfo and its tags into JSON, getPath addresses
 * the bare "feeds" segment, and handleResponse returns the new feed's id. Unlike
 * CreateCommentRequest, the status code is recorded before the body is checked, so it is kept even
 * when the reply has no JSON.
 */
package com.eldano.sportsman.network.feed;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

public final class CreateFeedRequest extends ApiRequest {

    public CreateFeedRequest(String baseUrl, CountDownLatch latch) {
        super(baseUrl, latch);
    }

    @Override
    protected String getPath() {
        PathSegment first = new PathSegment("feeds", null);
        return first.toString();
    }

    /**
     * info.getTags() must be non-null, because the loop dereferences it directly. Each element is
     * cast to TagInfo.
     */
    public String buildFeedBody(FeedInfo info) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JSONArray tagArr = new JSONArray();
        for (Iterator iterator = info.getTags().iterator(); iterator.hasNext();) {
            TagInfo tag = (TagInfo) iterator.next();
            JSONObject param = new JSONObject();
            // For a float coordinate, converting through its decimal text sends 0.1f as 0.1 rather
            // than the widened 0.10000000149011612.
            param.put("x", Double.valueOf(String.valueOf(tag.x)));
            param.put("y", Double.valueOf(String.valueOf(tag.y)));
            param.put("name", tag.name);
            param.put("type", tag.type);
            param.put("direction", tag.direction);
            // user_id is sent only when set. The other keys are always put, though a null name or
            // direction drops that key.
            if (tag.userId != null) {
                param.put("user_id", tag.userId);
            }
            tagArr.put(param);
        }

        // description and photo default to "" in FeedInfo, so they are present unless explicitly
        // set to null.
        jsonObject
                .put("description", info.getDescription())
                .put("photo", info.getPhoto()).put("tags", tagArr);

        return jsonObject.toString();
    }

    public String handleResponse() {
        String newId = null;
        try {
            int statusCode = getResponse().getStatusCode();
            setStatusCode(statusCode);
            JSONObject response = getResponse().getJson();
            if (response != null) {
                // A 201 returns the "id". A 400 logs the server message. Any other code returns
                // null.
                switch (statusCode) {
                    case 201:
                        newId = response.getString("id");
                        break;
                    case 400:
                        Logger.logDebug("CreateFeed", response.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return newId;
    }

    public Header[] getHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }

}
