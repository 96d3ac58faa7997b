/*
 * Fetches the user's recent tags from the "tags" path with a "recentlist" segment and returns each
 * entry as a TagBack that holds only its name. queryRecentTags returns the list for status 200. It
 * returns null for any other status, for a reply without a JSON body, or for an entry without
 * "name".
 */
package com.eldano.sportsman.network.tag;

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

public class RecentTags extends ApiRequest {
    public RecentTags(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("tags", "recentlist").toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    public List queryRecentTags() {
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
                    // Sized to the result count, so an empty "results" array gives an empty list.
                    list = new ArrayList(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject tagInfo = jsonArray.getJSONObject(i);

                        TagBack tagBack = new TagBack();
                        // Only the name is copied, so id stays null. Because TagBack.equals
                        // compares ids, any two of these objects compare equal.
                        tagBack.setName(tagInfo.getString("name"));

                        list.add(tagBack);
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("GetRecentlist", body.getString("message"));
                    break;
            }

            return list;
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return null;
    }
}
