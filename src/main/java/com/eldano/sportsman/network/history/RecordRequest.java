/*
 * Requests the catalogue of sports that can be checked in and turns its JSON array into
 * ExerciseRecord objects. The headers carry the stored ETag alongside the session token, so an
 * unchanged catalogue can answer 304. getResult only parses a 200 response and returns null for
 * everything else.
 */
package com.eldano.sportsman.network.history;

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

/**
 * Fetches the sports that can be checked in: GET sports, sending the stored ETag; 304 when
 * unchanged.
 */
public final class RecordRequest extends ApiRequest {

    public RecordRequest(String url, CountDownLatch latch) {
        super(url, latch);
    }

    public Header[] getHeaders() {
        return new HeaderBuilder()
                .addEtag(getEtag())
                .addSessionToken(getSessionToken())
                .build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("sports", null).toString();
    }

    /**
     * The sports on 200, else null (304 included).
     */
    public List<ExerciseRecord> getResult() {
        try {
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            // A null body or any status other than 200, 304 included, returns null before any
            // parsing.
            if (body == null || getStatusCode() != HttpStatus.SC_OK) return null;

            JSONArray sports = body.getJSONArray("results");
            List<ExerciseRecord> list = new ArrayList<ExerciseRecord>();
            for (int i = 0; i < sports.length(); i++) {
                JSONObject sport = sports.getJSONObject(i);
                ExerciseRecord record = new ExerciseRecord();
                record.id = sport.getString("id");
                record.name = sport.getString("name");
                // percal arrives as a JSON number and is narrowed to float, e.g. 7.5 stays 7.5.
                record.percal = (float) sport.getDouble("percal");
                // Only icon is optional and becomes an empty string when absent; a missing id,
                // name, percal or fields throws, and the whole list is lost to the null return.
                record.icon = sport.optString("icon");
                // fields is kept as the raw JSONArray and is not parsed here.
                record.fields = sport.getJSONArray("fields");
                list.add(record);
            }
            return list;
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }
}
