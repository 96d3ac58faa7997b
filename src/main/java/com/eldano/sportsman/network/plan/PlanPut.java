/*
 * Sends the user's chosen plans to the "plans" path. buildBody pairs each id with its type from a
 * PlanLists into a "plan" array. buildHeaders sends a session token fixed when the object was
 * created. putPlan reduces the reply's status to 200 for 201 Created and to 400 for any other
 * code.
 */
package com.eldano.sportsman.network.plan;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlanPut extends ApiRequest {

    /**
     * Set only in the constructors, so a session token that changes later is not seen by
     * buildHeaders.
     */
    private String authToken;

    public PlanPut(String serverUrl, CountDownLatch countDownLatch) {
        super(serverUrl, countDownLatch);
        authToken = getSessionToken();
    }

    /**
     * Lets the caller supply the session token instead of taking what getSessionToken() returns at
     * construction.
     */
    public PlanPut(String serverUrl, CountDownLatch latch, String session) {
        super(serverUrl, latch);
        authToken = session;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addSessionToken(authToken)
                .build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("plans", null).toString();
    }

    public String buildBody(PlanLists aLists) throws JSONException {
        final JSONObject jsonObj = new JSONObject();
        final JSONArray jsonArr = new JSONArray();

        LinkedList ids = aLists.getIds();
        LinkedList types = aLists.getTypes();
        Iterator idIter = ids.iterator();
        Iterator typeIter = types.iterator();
        // Pairs are formed by position and stop at the end of the shorter list. For example, ids
        // [a,b,c] with types [x,y] give two entries, and c is left out. Empty lists give
        // {"plan":[]}.
        while (idIter.hasNext() && typeIter.hasNext()) {
            // The lists are raw, so a non-String element throws ClassCastException here. buildBody
            // does not catch it.
            String id = (String) idIter.next();
            String type = (String) typeIter.next();

            jsonArr.put(new JSONObject().put("id", id).put("type", type));
        }
        jsonObj.put("plan", jsonArr);

        return jsonObj.toString();
    }

    /**
     * 201 maps to 200, and every other code returns the default 400. A 400 with a JSON body logs
     * its "message". If "message" is missing, the JSONException is reported and the result is
     * still 400.
     */
    public Integer putPlan() {
        Integer result = HttpURLConnection.HTTP_BAD_REQUEST;

        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            switch (code) {
                case HttpURLConnection.HTTP_CREATED:
                    result = HttpURLConnection.HTTP_OK;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    if (getResponse().getJson() == null) {
                        break;
                    }
                    Logger.logDebug("PutPlan", getResponse().getJson().getString("message"));
                    break;
            }

        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return result;
    }
}
