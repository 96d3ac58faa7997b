/*
 * Reads the discovery events response from the request's JsonResponseHandler and turns it into
 * Event objects. fetchEvents copies the handler's status code into the request. On 200 it parses
 * the "results" array into a SparseArray keyed by position, on 401 it logs the body's message, and
 * for any other code it returns null. It keeps the parsed array as text in json, the same shape
 * DiscoveryCache.getEvents reads. Headers carry the stored ETag and the current session token.
 */
package com.eldano.sportsman.network.discovery;

import android.util.SparseArray;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsRequest extends ApiRequest {
    /**
     * Null until a 200 response has been parsed; set only after every event parsed without error.
     */
    public String json;

    public EventsRequest(String url, CountDownLatch latch) {
        super(url, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("discovery", "events").toString();
    }

    /**
     * Must run after the handler has received the response; before that getJson is null and the
     * result is null. A JSONException from any entry is reported and null is returned, because
     * array is assigned only after the loop.
     */
    public SparseArray fetchEvents() {
        SparseArray array = null;
        try {
            int code = getResponse().getStatusCode();
            // The code may be the body's error_code rather than the HTTP status, as
            // JsonResponseHandler replaces it for codes of 400 and up.
            setStatusCode(code);
            JSONObject json = getResponse().getJson();
            if (json != null) {
                switch (code) {
                    case 200:
                        JSONArray events = json.getJSONArray("results");
                        final int count = events.length();
                        SparseArray result = new SparseArray(2);

                        for (int i=0; i<count; i++) {
                            Event event = new Event();
                            JSONObject object = events.getJSONObject(i);
                            EventInfo info = new EventInfo();
                            info.id = object.getString("id");
                            // cover falls back to an empty string; id, name, type and feeds are
                            // required.
                            info.cover = object.optString("cover", "");
                            info.name = object.getString("name");
                            info.type = object.getInt("type");
                            event.info = info;

                            JSONArray feeds = object.getJSONArray("feeds");
                            int num = feeds.length();

                            for (int j=0; j<num; j++) {
                                JSONObject f = feeds.getJSONObject(j);
                                Feed feed = new Feed();
                                feed.id = f.getString("feed_id");
                                feed.photo = f.getString("photo");
                                feed.createdAt = f.getString("created_at");
                                event.feeds.add(feed);
                            }

                            result.append(i, event);
                        }

                        this.json = events.toString();
                        array = result;
                        break;
                    case 401:
                        Logger.logDebug("GetDiscoverEvent", json.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return array;
    }

    public Header[] buildHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addEtag(getEtag()).addSessionToken(getSessionToken()).build();
    }
}
