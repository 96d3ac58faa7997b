/*
 * Requests the exercises of one part and returns them keyed by their position in the response.
 * ActionItem.fromJson builds each entry. The handler exposed by getCallback is the same one
 * getResult reads after the call answers.
 */
package com.eldano.sportsman.network.model;

import android.util.SparseArray;

import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.JsonResponseHandler;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the exercises (sections) of one part from sections?part=<part>.
 */
public class CourseSectionRequest extends ApiRequest {

    private String part;

    public CourseSectionRequest(String url, CountDownLatch latch, String part) {
        super(url, latch);
        this.part = part;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        // Same shape as the course list call: sections?part=<part>.
        return new PathSegment("sections", null).toString() + new QueryParam("part", part, "?");
    }

    public JsonResponseHandler getCallback() {
        return getResponse();
    }

    /**
     * The sections keyed by list position 0..n-1 on 200, else null.
     */
    public SparseArray<ActionItem> getResult() {
        try {
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            if (body == null || getStatusCode() != 200) return null;
            JSONArray results = body.getJSONArray("results");
            // Sized to the result count up front; append suits keys added in increasing order,
            // which the loop keeps (0, 1, 2...).
            SparseArray<ActionItem> items = new SparseArray<ActionItem>(results.length());
            for (int i = 0; i < results.length(); i++) {
                // Keys are positions, not ids: the third section sits at key 2. An element that is
                // not an object throws JSONException, which ends the loop and returns null.
                items.append(i, ActionItem.fromJson(results.getJSONObject(i)));
            }
            return items;
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }
}
