// API stand-in (stubs/server): the training catalogue and the plan list the app PUTs. Courses and
// action groups come from catalogue.json. PUT /v2/plans keeps the user's plan in
// Store.table("plans") under the user id as SyncRoutes reads it for GET /v2/plans/{userId}:
// {"results": [each entry with its catalogue details]}. At start the objects the catalogue names
// (covers, videos, coach avatars) are put in the object store as small placeholders.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingRoutes implements Routes {

    /** A 1x1 PNG, the placeholder of every image the catalogue names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNg+M/wHwAEBgIApD5fRAAAAABJRU5ErkJggg==");

    private Store store;

    @Override
    public void register(ApiServer server) {
        store = server.getStore();
        seedObjects();
        server.register("GET", "/v2/courses", this::courses);
        server.register("GET", "/v2/courses/{id}", request -> Response.results(find("courses", request.param("id"))));
        server.register("GET", "/v2/groups/{id}", request -> Response.results(find("groups", request.param("id"))));
        server.register("GET", "/v2/sections", this::sections);
        server.register("PUT", "/v2/plans", this::putPlans);
    }

    /** GET /v2/courses?part=: {id, name, cover} of the courses of a part. */
    private Response courses(Request request) {
        String part = request.query("part");
        JSONArray results = new JSONArray();
        for (JSONObject course : items("courses")) {
            if (part == null || part.equals(course.optString("part"))) {
                results.put(pick(course, "id", "name", "cover"));
            }
        }
        return Response.results(results);
    }

    /** GET /v2/sections?part=: the actions of every group whose body_part is the part. */
    private Response sections(Request request) {
        String part = request.query("part");
        JSONArray results = new JSONArray();
        for (JSONObject action : actions()) {
            if (part == null || part.equals(action.optString("body_part"))) {
                results.put(action);
            }
        }
        return Response.results(results);
    }

    /**
     * PUT /v2/plans {"plan": [{id, type}, ...]}: replaces the user's plan with the entries and
     * their catalogue details, in the order sent; 201 on success, 400 for an unknown entry.
     */
    private Response putPlans(Request request) throws JSONException {
        String userId = request.requireUser();
        JSONArray plan = request.json().optJSONArray("plan");
        if (plan == null) {
            throw new HttpError(400, "plan is required");
        }
        JSONArray results = new JSONArray();
        for (int i = 0; i < plan.length(); i++) {
            JSONObject entry = plan.getJSONObject(i);
            String type = entry.optString("type");
            JSONObject item = catalogueItem(entry.optString("id"), type);
            if (item == null) {
                throw new HttpError(400, "unknown plan " + entry.optString("id"));
            }
            JSONObject result = pick(item, "id", "name", "description", "calorie", "video", "duration",
                    "cover", "exercise_duration").put("type", type);
            if (item.has("exercise_duration")) {
                result.put("thumbnail", item.getString("cover"));
            }
            results.put(result);
        }
        store.table("plans").put(userId, new JSONObject().put("results", results));
        return Response.created(new JSONObject().put("plan", plan));
    }

    /** The catalogue entry of a plan entry: "long" a course, "group" a group, else an action. */
    private JSONObject catalogueItem(String id, String type) {
        List<JSONObject> items = "long".equals(type) ? items("courses")
                : "group".equals(type) ? items("groups") : "short".equals(type) ? actions()
                : Collections.<JSONObject>emptyList();
        for (JSONObject item : items) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private JSONObject find(String list, String id) {
        for (JSONObject item : items(list)) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        throw new HttpError(404, "not found");
    }

    private List<JSONObject> items(String list) {
        JSONArray array = store.catalogue.optJSONArray(list);
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    private List<JSONObject> actions() {
        List<JSONObject> actions = new ArrayList<>();
        for (JSONObject group : items("groups")) {
            JSONArray array = group.optJSONArray("actions");
            for (int i = 0; array != null && i < array.length(); i++) {
                actions.add(array.optJSONObject(i));
            }
        }
        return actions;
    }

    private static JSONObject pick(JSONObject from, String... names) {
        JSONObject to = new JSONObject();
        for (String name : names) {
            if (from.has(name)) {
                Response.put(to, name, from.opt(name));
            }
        }
        return to;
    }

    /**
     * Puts a placeholder for each key the catalogue names: a 1x1 PNG for images in "videos"
     * (covers) and "avatars" (coaches), 2 KB for each video (the app counts a download of less
     * than 1 KB as missing).
     */
    private void seedObjects() {
        List<JSONObject> all = new ArrayList<>(items("courses"));
        all.addAll(items("groups"));
        all.addAll(actions());
        for (JSONObject item : all) {
            for (String name : new String[] {"cover", "image", "thumbnail"}) {
                if (item.has(name)) {
                    store.putObject("videos", item.optString(name), PNG, "image/png");
                }
            }
            if (item.has("video")) {
                store.putObject("videos", item.optString("video"), new byte[2048], "video/mp4");
            }
            if (item.has("coach_avatar")) {
                store.putObject("avatars", item.optString("coach_avatar"), PNG, "image/png");
            }
        }
    }
}
