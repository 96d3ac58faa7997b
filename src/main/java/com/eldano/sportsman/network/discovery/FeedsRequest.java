/*
 * Fetches discovery feed items and parses them into a list of Feed objects. fetchFeeds copies the
 * handler's status code. On 200 it builds an ArrayList from the "results" array in response order,
 * on 401 it logs the body's message, and otherwise it returns null. Unlike the events and users
 * requests it keeps no raw JSON and sends no ETag header, only the session token.
 */
package com.eldano.sportsman.network.discovery;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedsRequest extends ApiRequest {

    public FeedsRequest(String url, CountDownLatch latch) {
        super(url, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("discovery", "feeds").toString();
    }

    public List fetchFeeds() {
        List list = null;

        try {
            // getJson is still null before the response is parsed or after parsing failed, and the
            // method then returns null.
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            JSONObject json = getResponse().getJson();
            if (json != null) {
                switch (code) {
                    case 200:
                        JSONArray feeds = json.getJSONArray("results");
                        int count = feeds.length();
                        List result = new ArrayList(count);
                        for (int i = 0; i < count; i++) {
                            JSONObject object = feeds.getJSONObject(i);
                            Feed feed = new Feed();
                            // Items here carry their id under "id", while feeds nested in events
                            // use "feed_id".
                            feed.id = object.getString("id");
                            feed.photo = object.getString("photo");
                            feed.createdAt = object.getString("created_at");

                            result.add(feed);
                        }
                        list = result;
                        break;
                    case 401:
                        Logger.logDebug("GetDiscoverFeed", json.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return list;
    }

    public Header[] buildHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addSessionToken(getSessionToken()).build();
    }
}
