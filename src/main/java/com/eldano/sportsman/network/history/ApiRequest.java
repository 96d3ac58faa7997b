/*
 * Requests one user's history from records/ plus that user's id and turns the answer into days,
 * each holding its listed items. The results array is read in order and each day is stored under
 * its index, so key 0 is the server's first day. Any JSON error, whether in a day or in one of its
 * items, is reported to Logger and discards the whole result. The days read so far are not
 * returned.
 */
package com.eldano.sportsman.network.history;

import android.util.SparseArray;

import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a user's history by day: GET records/{userId}?from=yyyyMMdd&to=yyyyMMdd.
 */
public final class ApiRequest extends com.eldano.sportsman.network.param.ApiRequest {

    private String userId;

    public ApiRequest(String url, CountDownLatch latch, String userId) {
        super(url, latch);
        this.userId = userId;
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("records", userId).toString();
    }

    /**
     * The days keyed 0..n-1 in the server's order, or null unless the status is 200.
     */
    public SparseArray<DayRecord> getResult() {
        try {
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            // HttpStatus.SC_OK is 200. The status is saved first, so it stays readable when null
            // is returned.
            if (body == null || getStatusCode() != HttpStatus.SC_OK) return null;

            JSONArray days = body.getJSONArray("results");
            // The capacity is only a size hint. With three days, the keys are 0, 1 and 2.
            SparseArray<DayRecord> result = new SparseArray<DayRecord>(days.length());
            for (int i = 0; i < days.length(); i++) {
                JSONObject dayJson = days.getJSONObject(i);
                DayRecord day = new DayRecord();
                day.date = dayJson.getString("date");
                day.calorie = dayJson.getInt("calorie");
                JSONArray items = dayJson.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject itemJson = items.getJSONObject(j);
                    HistoryItem item = new HistoryItem();
                    // id, calories, duration and type are required. name and image fall back to an
                    // empty string, and distance and count fall back to 0.
                    item.id = itemJson.getString("id");
                    item.name = itemJson.optString("name");
                    item.image = itemJson.optString("image");
                    item.calories = itemJson.getInt("calories");
                    item.duration = itemJson.getInt("duration");
                    item.distance = itemJson.optInt("distance");
                    item.count = itemJson.optInt("count");
                    item.type = itemJson.getInt("type");
                    day.items.add(item);
                }
                result.put(i, day);
            }
            return result;
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }
}
