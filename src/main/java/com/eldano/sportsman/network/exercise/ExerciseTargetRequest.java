package com.eldano.sportsman.network.exercise;

import android.util.SparseArray;

import com.eldano.sportsman.network.notice.Notice;
import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The starting plans of a level: GET {base}/exercise/targets?exercise_target=1|2, answered with
 * {"results":[{id, name, type ("long" or "group"), video, cover}]}.
 */
public class ExerciseTargetRequest extends ApiRequest {

    private String sessionToken;

    public ExerciseTargetRequest(String baseUri, CountDownLatch latch, String sessionToken) {
        super(baseUri, latch);
        this.sessionToken = sessionToken;
    }

    @Override
    protected String getPath() {
        return new PathSegment("exercise", "targets").toString();
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(sessionToken).build();
    }

    /**
     * The plans keyed 0 to n-1, as Notices: title the id, subtitle the name, priority the type (1
     * long, 2 group), note the video, link the cover. Null unless the answer is 200.
     */
    public SparseArray<Notice> getExercises() throws JSONException {
        JSONObject json = getResponse().getJson();
        setStatusCode(getResponse().getStatusCode());
        if (json == null || getStatusCode() != 200) {
            return null;
        }
        JSONArray results = json.getJSONArray("results");
        SparseArray<Notice> exercises = new SparseArray<Notice>(results.length());
        for (int i = 0; i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            Notice notice = new Notice();
            notice.title = item.getString("id");
            notice.subtitle = item.optString("name");
            String type = item.optString("type");
            notice.priority = "long".equals(type) ? 1 : "group".equals(type) ? 2 : 0;
            notice.note = item.optString("video");
            notice.link = item.optString("cover");
            exercises.put(i, notice);
        }
        return exercises;
    }
}
