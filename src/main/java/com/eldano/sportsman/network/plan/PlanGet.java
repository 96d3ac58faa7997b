/*
 * Fetches plans from the "plans" path, with the plan type as the second segment. Each entry of the
 * reply's "results" array becomes a PlanBack. The headers carry the stored ETag as well as the
 * session token. queryPlans returns a list only for status 200. It returns null for any other
 * status, for a reply without a JSON body, or when any entry fails to parse.
 */
package com.eldano.sportsman.network.plan;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlanGet extends ApiRequest {

    /**
     * This becomes the second path segment after "plans" in getPath. It is passed on as given,
     * even when null.
     */
    private String planType;

    public PlanGet(String url, CountDownLatch latch, String planType) {
        super(url, latch);
        this.planType = planType;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder()
                .addEtag(getEtag())
                .addSessionToken(getSessionToken())
                .build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("plans", planType).toString();
    }

    /**
     * The status is passed to setStatusCode before the body is checked, so it is recorded even
     * when this method returns null.
     */
    public List queryPlans() {

        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);

            JSONObject body = getResponse().getJson();
            // A reply without a JSON body returns null whatever its status, even 200.
            if (body == null) return null;

            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    List list = new ArrayList();

                    JSONArray plans = body.getJSONArray("results");

                    int len = plans.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject planBody = plans.getJSONObject(i);

                        PlanBack plan = new PlanBack();
                        // getString throws if "type" is missing. That JSONException aborts the
                        // whole list, not just this entry.
                        String planKind = planBody.getString("type");
                        // plan type codes: 1 long, 2 group, 0 any other kind
                        if ("long".equals(planKind)) {
                            plan.setType(1);
                            plan.setDuration(planBody.getInt("duration"));
                            plan.setCover(planBody.getString("cover"));
                        } else if ("group".equals(planKind)) {
                            plan.setType(2);
                            plan.setDuration(planBody.getInt("duration"));
                            plan.setCover(planBody.getString("cover"));
                        } else {
                            // Other kinds read their duration from the first element of an array:
                            // [300, 600] gives 300. An empty array throws, and the whole query
                            // returns null. These kinds take their cover from "thumbnail" instead
                            // of "cover".
                            plan.setDuration(planBody.getJSONArray("exercise_duration").getInt(0));
                            plan.setType(0);
                            plan.setCover(planBody.getString("thumbnail"));
                        }

                        plan.setCalorie(planBody.getInt("calorie"));
                        plan.setDescription(planBody.getString("description"));
                        plan.setName(planBody.getString("name"));
                        // "video" is optional, and a missing key becomes "" instead of throwing.
                        plan.setVideo(planBody.optString("video", ""));
                        plan.setId(planBody.getString("id"));

                        list.add(plan);
                    }

                    return list;
                // A 401 only logs the server's message, then falls through to the final return of
                // null.
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    Logger.logDebug("GetPlan", body.getString("message"));
                    break;
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }

}
