/*
 * Fetches the users a given user follows and converts each JSON entry into a UserItem, including
 * its partner flag. The constructor stores the user id, and getPath ends the path with a following
 * segment and no id. buildHeaders adds the session token. fetchFollowing records the status code
 * and then parses the response the base request already holds.
 */
package com.eldano.sportsman.network.user;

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

public final class GetFollowingList extends ApiRequest {

    private String userId;

    public GetFollowingList(String urlPrefix, CountDownLatch countDownLatch, String params) {
        super(urlPrefix, countDownLatch);
        userId = params;
    }

    @Override
    protected String getPath() {
        PathSegment path = new PathSegment("users", userId);
        path.setNext(new PathSegment("following", null));
        return path.toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    /**
     * Returns a list of UserItem in server order. It returns null when the status is not 200, the
     * body has no JSON, or parsing throws, and an empty list for an empty results array.
     */
    public List fetchFollowing() {
        JSONArray results;
        JSONObject json;
        List userList = null;
        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            json = getResponse().getJson();
            if (json != null) {
                switch (code) {
                    case HttpStatus.SC_OK:
                        results = json.getJSONArray("results");
                        int length = results.length();
                        userList = new ArrayList(length);
                        JSONObject result;
                        UserItem user;
                        for (int index = 0; index < length; index++) {
                            result = results.getJSONObject(index);
                            user = new UserItem();
                            user.setAvatar(result.getString("avatar"));
                            user.setDescription(result.getString("description"));
                            // gender and relation are read with optString and become empty strings
                            // when absent; the other keys are required.
                            user.setGender(result.optString("gender"));
                            user.setLocation(result.optString("relation"));
                            user.setId(result.getString("id"));
                            user.setName(result.getString("name"));
                            user.setRelation(result.getString("created_at"));
                            // is_partner is required. getBoolean throws when the key is missing or
                            // is neither a boolean nor the string true or false, and the catch
                            // then drops every entry, not just this one.
                            user.setPartner(result.getBoolean("is_partner"));
                            userList.add(user);
                        }

                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("GetFollowUserInfo", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }

        } catch (JSONException e) {
            userList = null;
            Logger.reportError(e);
        }
        return userList;
    }
}
