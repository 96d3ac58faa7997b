// API stand-in (stubs/server): the starting plans of a level (catalogue "targets", each with its
// "exercise_target" level) and the signed-in user's plan list, which PUT /v2/plans replaces:
// table("plans") under the user id, {"id": <user id>, "plan": [{"id", "type"}]}.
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

    private static Response putPlans(Store store, Request request) {
        String userId = request.requireUser();
        JSONArray plan = request.json().optJSONArray("plan");
        if (plan == null) {
            throw new HttpError(400, "no plan");
        }
        JSONObject row = new JSONObject();
        Response.put(row, "id", userId);
        Response.put(row, "plan", plan);
        store.table("plans").put(userId, row);
        return Response.created(new JSONObject());
    }
}
