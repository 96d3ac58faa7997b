// API stand-in (stubs/server): the starting plans of a level (catalogue "targets", each with its
// "exercise_target" level) and the signed-in user's plan list, which PUT /v2/plans replaces:
// table("plans") under the user id, {"results": [each plan sent with the catalogue's details]}, as
// GET /v2/plans/{userId} answers it.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanPickRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        server.register("GET", "/v3/exercise/targets", request -> targets(store, request));
        server.register("PUT", "/v2/plans", request -> putPlans(store, request));
    }

    private static Response targets(Store store, Request request) {
        request.requireUser();
        String level = request.query("exercise_target", "");
        JSONArray all = store.catalogue.optJSONArray("targets");
        JSONArray results = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject target = all.optJSONObject(i);
            if (level.equals(target.optString("exercise_target"))) {
                results.put(target);
            }
        }
        return Response.results(results);
    }

    /** Each plan sent, {id, type}, with the catalogue's details of that course or group. */
    private static Response putPlans(Store store, Request request) {
        String userId = request.requireUser();
        JSONArray plan = request.json().optJSONArray("plan");
        if (plan == null) {
            throw new HttpError(400, "no plan");
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < plan.length(); i++) {
            JSONObject sent = plan.optJSONObject(i);
            JSONObject item = find(store, sent.optString("id"));
            item.remove("exercise_target");
            Response.put(item, "id", sent.optString("id"));
            Response.put(item, "type", sent.optString("type"));
            results.put(item);
        }
        JSONObject row = new JSONObject();
        Response.put(row, "results", results);
        store.table("plans").put(userId, row);
        return Response.created(new JSONObject());
    }

    /** A copy of the catalogue's course, group or starting plan with this id, else {}. */
    private static JSONObject find(Store store, String id) {
        for (String list : new String[] {"courses", "groups", "targets"}) {
            JSONArray items = store.catalogue.optJSONArray(list);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && id.equals(item.optString("id"))) {
                    try {
                        return new JSONObject(item.toString());
                    } catch (org.json.JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return new JSONObject();
    }
}
