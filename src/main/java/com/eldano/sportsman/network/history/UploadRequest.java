/*
 * Describes the POST that uploads finished session records and maps its status to one success
 * code. buildBody wraps the caller's array under "records", and getResult is read after the call
 * answers.
 */
package com.eldano.sportsman.network.history;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads finished sessions: POST records {"records":[{id,type,calorie,duration,date,datetime}]}.
 */
public final class UploadRequest extends ApiRequest {

    public UploadRequest(String url, CountDownLatch latch) {
        super(url, latch);
    }

    public Header[] getHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("records", null).toString();
    }

    public String buildBody(JSONArray records) throws JSONException {
        // Elements are sent exactly as the caller built them, e.g. [{...}] becomes
        // {"records":[{...}]}.
        return new JSONObject().put("records", records).toString();
    }

    /** 200 when the server took the records (201), else the status. */
    public Integer getResult() {
        setStatusCode(getResponse().getStatusCode());
        // Folds 201 into 200 so callers test a single success value; every other status passes
        // through, e.g. 401 stays 401.
        return getStatusCode() == 201 ? 200 : getStatusCode();
    }
}
