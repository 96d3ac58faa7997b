/*
 * Fetches the details of one tag from the "tags" path with an "info" segment. It builds a
 * TagDetail from the tag's fields and adds one TagItem for each following user. queryTagInfo
 * returns that object for status 200. It returns null for any other status, for a reply without a
 * JSON body, or when a required field is missing.
 */
package com.eldano.sportsman.network.tag;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagInfoQuery extends ApiRequest {
    public TagInfoQuery(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("tags", "info").toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    public TagDetail queryTagInfo() {
        try {
            int code = getResponse().getStatusCode();
            // Null unless the 200 branch runs, so a 401 logs the message and returns null.
            TagDetail tagDetail = null;
            setStatusCode(code);

            JSONObject body = getResponse().getJson();
            if (body == null) return null;
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    // Here "results" holds a single object, not an array as in the list queries.
                    JSONObject results = body.getJSONObject("results");

                    tagDetail = new TagDetail();
                    // "description" is optional and becomes "" when absent. The other fields here
                    // are required, and any one missing makes the query return null.
                    tagDetail.description = results.optString("description");
                    tagDetail.count = results.getInt("follow_count");
                    tagDetail.createdAt = results.getString("name");
                    tagDetail.name = results.getString("tag_id");
                    tagDetail.type = results.getInt("type");
                    tagDetail.cover = results.getString("cover");
                    tagDetail.enabled = results.getBoolean("is_followed");

                    // "follow_users" is required. An empty array leaves the detail with no items,
                    // while a missing key makes the whole query return null.
                    JSONArray followUsers = results.getJSONArray("follow_users");
                    int len = followUsers.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject followUser = followUsers.getJSONObject(i);
                        TagItem tagItem = new TagItem();
                        // Each follower's avatar goes into label, and its user_id goes into id.
                        tagItem.label = followUser.getString("avatar");
                        tagItem.id = followUser.getString("user_id");
                        tagDetail.addItem(tagItem);
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("GetTagInfo", body.getString("message"));
                    break;
            }

            return tagDetail;
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return null;
    }
}
