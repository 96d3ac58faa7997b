/*
 * Fetches one user's profile and converts it into a GetUserBack, keeping the optional settings
 * object aside. getPath uses only the user id and buildHeaders adds the session token. fetchUser
 * reads the response the base request already holds. getSettings returns whatever the last
 * successful fetchUser stored.
 */
package com.eldano.sportsman.network.user;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetUser extends ApiRequest {

    private String userId;
    /**
     * Set only by fetchUser from a 200 reply that has a settings key. It is null until then, and
     * later replies without that key leave it unchanged.
     */
    private JSONObject settings;

    public GetUser(String urlPrefix, CountDownLatch countDownLatch, String params) {
        super(urlPrefix, countDownLatch);
        userId = params;
    }

    @Override
    protected String getPath() {
        PathSegment path = new PathSegment("users", userId);
        return path.toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    public JSONObject getSettings() {
        return settings;
    }

    /**
     * Returns the parsed user on a 200 reply and null otherwise, including for a body with no JSON
     * or any missing required key. The body is read before the status, so setStatusCode runs only
     * when the body parses to JSON.
     */
    public GetUserBack fetchUser() {
        JSONObject result, json;
        GetUserBack user = null;
        try {
            json = getResponse().getJson();
            if (json != null) {
                int code = this.getResponse().getStatusCode();
                setStatusCode(code);
                switch (code) {
                    case HttpStatus.SC_OK:
                        result = json.getJSONObject("results");
                        user = new GetUserBack();
                        // description and location are optional and fall back to empty strings.
                        // The counts stay strings as sent, and role is the only integer.
                        user.description = result.optString("description", "");
                        user.fansCount = result.getString("fans_count");
                        user.followingCount = result.getString("following_count");
                        user.gender = result.getString("gender");
                        user.role = result.getInt("role");
                        user.location = result.optString("location");
                        user.name = result.getString("name");
                        user.likesCount = result.getString("likes_count");
                        user.userId = result.getString("user_id");
                        user.feedsCount = result.getString("feeds_count");
                        user.avatar = result.getString("avatar");
                        user.relation = result.getString("relation");
                        if (result.has("settings"))
                            settings = result.getJSONObject("settings");
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("GetUser", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            user = null;
            Logger.reportError(e);
        }
        return user;
    }
}
