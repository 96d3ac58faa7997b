/*
 * Holds the payload and the request for recording one sport session on the server. A caller fills
 * an Entry, sends Post's buildBody result with buildHeaders to records/checkin, and reads
 * getResult once the response is in.
 */
package com.eldano.sportsman.network;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sport check-in (Entry) and its upload (Post).
 */
public final class History {

    /**
     * The class only groups the two nested classes, so it is never instantiated.
     */
    private History() {
    }

    /** One check-in: minutes, calories (weight), side and count as the sport's fields ask. */
    public static class Entry {
        public String name;
        public String recordId;
        public int time;
        public int weight;
        public int side;
        public int count;
    }

    /** POST records/checkin with an Entry. */
    public static class Post extends ApiRequest {

        public Post(String url, CountDownLatch latch) {
            super(url, latch);
        }

        public Header[] buildHeaders() {
            return new HeaderBuilder().addSessionToken(getSessionToken()).build();
        }

        @Override
        protected String getPath() {
            return new PathSegment("records", "checkin").toString();
        }

        public String buildBody(Entry entry) throws JSONException {
            // Android's JSONObject.put removes the key when the value is null, so a null name or
            // recordId is left out of the body.
            return new JSONObject()
                    .put("name", entry.name)
                    .put("record_id", entry.recordId)
                    .put("time", entry.time)
                    .put("weight", entry.weight)
                    .put("side", entry.side)
                    .put("count", entry.count)
                    .toString();
        }

        /** 200 when the check-in was stored (201), else the status. */
        public Integer getResult() {
            // The raw status stays stored, so getStatusCode still reports 201 even though 200 is
            // returned. A status of 400 is returned unchanged.
            setStatusCode(getResponse().getStatusCode());
            return getStatusCode() == 201 ? 200 : getStatusCode();
        }
    }
}
