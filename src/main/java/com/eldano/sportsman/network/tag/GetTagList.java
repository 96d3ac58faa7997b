/*
 * Fetches the tags a user follows and turns the JSON reply into TagBack objects. The constructor
 * stores the user id, and getPath places that id in the request path. buildHeaders attaches the
 * session token from the base request. fetchTagList parses the response the base request already
 * holds, and it records the status code before anything else.
 */
package com.eldano.sportsman.network.tag;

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

public final class GetTagList extends ApiRequest {

    /**
     * User whose followed tags are requested. It is set once by the constructor from its params
     * argument.
     */
    private String userId;

    public GetTagList(String urlPrefix, CountDownLatch countDownLatch, String params) {
        super(urlPrefix, countDownLatch);
        userId = params;
    }

    @Override
    protected String getPath() {
        // Chains a users segment carrying userId with a tags segment qualified by following.
        PathSegment path = new PathSegment("users", userId);
        path.setNext(new PathSegment("tags", "following"));
        return path.toString();
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(getSessionToken())
                .build();
    }

    /**
     * Returns a list of TagBack, or null when the status is not 200, when the body has no JSON, or
     * when any JSONException is thrown. An empty results array gives an empty list, not null.
     */
    public List fetchTagList() {
        JSONArray results;
        JSONObject json;
        List tagList = null;
        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            json = getResponse().getJson();
            if (json != null) {
                switch (code) {
                    case HttpStatus.SC_OK:
                        results = json.getJSONArray("results");
                        int length = results.length();
                        tagList = new ArrayList(length);
                        JSONObject result;
                        TagBack tag;
                        // Each key is read with getString or getInt, so an entry missing any of
                        // them throws. The catch then discards the whole list rather than skipping
                        // that entry.
                        for (int index = 0; index < length; index++) {
                            result = results.getJSONObject(index);
                            tag = new TagBack();
                            tag.setCover(result.getString("cover"));
                            tag.setId(result.getString("id"));
                            tag.setName(result.getString("name"));
                            tag.setDescription(result.getString("created_at"));
                            tag.setType(result.getInt("type"));
                            tagList.add(tag);
                        }
                        break;
                    case HttpStatus.SC_UNAUTHORIZED:
                        Logger.logDebug("GetTagList", json.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            tagList = null;
            Logger.reportError(e);
        }
        return tagList;
    }
}
