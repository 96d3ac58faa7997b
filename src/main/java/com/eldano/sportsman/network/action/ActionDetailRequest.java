/*
 * Fetches one action group from groups/ plus the id given at construction and maps it onto an
 * ActionDetail with one ActionItem per entry of the actions array. The only header set is the
 * session token. getDetail records the status before parsing, so a caller can tell a non-200
 * answer from a parse failure, although both return null.
 */
package com.eldano.sportsman.network.action;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads one action group and its exercises from groups/<id>.
 */
public class ActionDetailRequest extends ApiRequest {

    private String actionId;

    public ActionDetailRequest(String url, CountDownLatch latch, String actionId) {
        super(url, latch);
        this.actionId = actionId;
    }

    public Header[] buildHeaders() {
        return new HeaderBuilder().addSessionToken(getSessionToken()).build();
    }

    @Override
    protected String getPath() {
        return new PathSegment("groups", actionId).toString();
    }

    /**
     * The group on 200, else null; a missing required field also gives null.
     */
    public ActionDetail getDetail() {
        try {
            setStatusCode(getResponse().getStatusCode());
            JSONObject body = getResponse().getJson();
            // A body that is not JSON, or any status other than 200 (for example 404), stops here
            // before results is read.
            if (body == null || getStatusCode() != 200) return null;
            JSONObject results = body.getJSONObject("results");
            ActionDetail detail = new ActionDetail();
            // getString, getInt and getJSONArray throw on a missing key, so name, image, calorie,
            // duration, rest_interval and actions are required. The opt fields fall back to an
            // empty string or 0.
            detail.name = results.getString("name");
            detail.image = results.getString("image");
            detail.thumbnail = results.optString("thumbnail");
            detail.description = results.optString("description");
            detail.equipment = results.optString("equipment");
            detail.calorie = results.getInt("calorie");
            detail.duration = results.getInt("duration");
            detail.lever = results.optInt("lever");
            detail.restInterval = results.getInt("rest_interval");
            detail.coachId = results.optString("coach_id");
            detail.coachAvatar = results.optString("coach_avatar");
            detail.coachName = results.optString("coach_name");
            detail.coachDescription = results.optString("coach_description");
            detail.coachRole = results.optInt("coach_role");
            JSONArray actions = results.getJSONArray("actions");
            for (int i = 0; i < actions.length(); i++) {
                // An element of actions that is not a JSON object throws and discards the whole
                // group.
                detail.actions.add(ActionItem.fromJson(actions.getJSONObject(i)));
            }
            return detail;
        } catch (JSONException e) {
            Logger.reportError(e);
        }
        return null;
    }
}
