// API stand-in (stubs/server): the training catalogue from catalogue.json: course and action-group
// detail, and the courses and sections of a part. At start the objects the catalogue names
// (covers, videos, coach avatars), and the new account avatar and beginner plan cover the app
// names, are put in the object store as small placeholders. The plan list the app PUTs is
// PlanPickRoutes', read back by SyncRoutes.
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingRoutes implements Routes {

    /** A 1x1 blue PNG, the placeholder of every image the catalogue and the app name. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mNwa9oCAAKOAX32jl6wAAAAAElFTkSuQmCC");

    private Store store;

    @Override
    public void register(ApiServer server) {
        store = server.getStore();
        seedObjects();
        server.register("GET", "/v2/courses", this::courses);
        server.register("GET", "/v2/courses/{id}", request -> Response.results(find("courses", request.param("id"))));
        server.register("GET", "/v2/groups/{id}", request -> Response.results(find("groups", request.param("id"))));
        server.register("GET", "/v2/sections", this::sections);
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
        // the keys the app names itself: every new account's avatar and the beginner plan's cover
        store.putObject("avatars", "default_avatar.jpg", PNG, "image/png");
        store.putObject("videos", "5555717f194de9a96b51e5b0_1432193066_YzLSSj2eAt.jpg", PNG, "image/png");
    }
}
