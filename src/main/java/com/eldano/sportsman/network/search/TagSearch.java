/*
 * Queries the "search" path with a "tags" segment, sending the session token. Each entry of the
 * reply's "results" becomes a TagBack. queryTags returns that list for status 200. It returns null
 * for any other status, for a reply without a JSON body, or when a required field is missing.
 */
package com.eldano.sportsman.network.search;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.network.tag.TagBack;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSearch extends ApiRequest {
    public TagSearch(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("search", "tags").toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    public List queryTags() {
        try {
            int code = getResponse().getStatusCode();
            // Stays null unless the 200 branch runs, so a 401 logs the message and still returns
            // null.
            List list = null;
            setStatusCode(code);

            JSONObject body = getResponse().getJson();
            if (body == null) return null;
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    JSONArray jsonArray = body.getJSONArray("results");
                    int len = jsonArray.length();
                    // Sized to the result count. An empty "results" array gives an empty list, not
                    // null.
                    list = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject tagInfo = jsonArray.getJSONObject(i);

                        TagBack tagBack = new TagBack();
                        tagBack.setId(tagInfo.getString("id"));
                        tagBack.setName(tagInfo.getString("name"));
                        // feeds_count and cover are optional and default to 0 and "". id, name and
                        // type are required, and one entry missing any of them makes the whole
                        // query return null.
                        tagBack.setFeedsCount(tagInfo.optInt("feeds_count"));
                        tagBack.setCover(tagInfo.optString("cover", ""));
                        tagBack.setType(tagInfo.getInt("type"));

                        list.add(tagBack);
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("QueryTag", body.getString("message"));
                    break;
            }

            return list;
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return null;
    }
}
