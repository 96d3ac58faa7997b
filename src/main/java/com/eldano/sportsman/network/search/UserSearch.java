/*
 * Queries the "search" path with a "users" segment, sending the session token. Each entry of the
 * reply's "results" array becomes a UserInfo2. queryUsers returns that list for status 200. It
 * returns null for any other status, for a reply without a JSON body, or when any entry is
 * malformed.
 */
package com.eldano.sportsman.network.search;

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

public class UserSearch extends ApiRequest {
    public UserSearch(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("search", "users").toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    public List queryUsers() {
        try {
            int code = getResponse().getStatusCode();
            // Remains null unless the 200 branch runs, so a 401 logs the message and still returns
            // null.
            List list = null;
            setStatusCode(code);

            JSONObject body = getResponse().getJson();
            if (body == null) return null;
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    JSONArray jsonArray = body.getJSONArray("results");
                    int len = jsonArray.length();
                    // An empty "results" array gives an empty list, not null.
                    list = new ArrayList<>(len);
                    for (int i = 0; i < len; i++) {
                        JSONObject tagInfo = jsonArray.getJSONObject(i);

                        UserInfo2 userInfo = new UserInfo2();
                        // Every field is read with getString or getInt. An entry missing any one
                        // of them, such as "avatar", throws JSONException, and the whole search
                        // returns null instead of a partial list.
                        userInfo.userId = tagInfo.getString("id");
                        userInfo.userName = tagInfo.getString("name");
                        userInfo.avatarUrl = tagInfo.getString("avatar");
                        userInfo.gender = tagInfo.getInt("gender");
                        userInfo.description = tagInfo.getString("description");
                        userInfo.role = tagInfo.getInt("role");
                        list.add(userInfo);
                    }

                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("QueryUser", body.getString("message"));
                    break;
            }

            return list;
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return null;
    }
}
