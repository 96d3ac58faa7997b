/*
 * Requests the course catalogue filtered to one part and maps each JSON result to a CourseItem.
 * The path joins a courses segment with a part query parameter. getCallback exposes the response
 * handler so the caller can hand it to the fetch. getResult later parses that same handler's
 * status and body.
 */
package com.eldano.sportsman.network.model;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.JsonResponseHandler;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.network.param.QueryParam;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the courses of one part from courses?part=<part>.
 */
public class CourseListRequest extends ApiRequest {

    private String part;

    public CourseListRequest(String url, CountDownLatch latch, String part) {
        super(url, latch);
        this.part = part;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        // The QueryParam is appended with "?" as its separator, giving courses?part=<part>.
        return new PathSegment("courses", null).toString() + new QueryParam("part", part, "?");
    }

    public JsonResponseHandler getCallback() {
        return getResponse();
    }

    /**
     * The courses on 200, else null.
     */
    public List<CourseItem> getResult() {
        try {
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            // An absent body or any status other than 200 yields null rather than an empty list,
            // so null means failure and an empty list means the part has no courses.
            if (body == null || getStatusCode() != 200) return null;
            JSONArray results = body.getJSONArray("results");
            List<CourseItem> items = new ArrayList<CourseItem>();
            for (int i = 0; i < results.length(); i++) {
                JSONObject object = results.getJSONObject(i);
                CourseItem item = new CourseItem();
                item.id = object.getString("id");
                item.name = object.getString("name");
                // cover is optional and becomes an empty string when absent; a missing id or name
                // throws, and the whole list is lost to the null return.
                item.cover = object.optString("cover");
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }
}
