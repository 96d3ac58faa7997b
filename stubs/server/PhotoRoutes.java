// API stand-in (stubs/server): publishing a photo and the recent tags. POST /v1/feeds stores a
// row in table("feeds") {id, user_id, photo, description, created_at, tags[] {x, y, name, type,
// direction, user_id}} as FeedRoutes and the profile and tag pages read it; the photo must be in
// the object store's bucket "feeds". GET /v1/tags/recentlist: the names of the tags (type 1) of
// the newest feeds, each once.
package server;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoRoutes implements Routes {

    private Store store;

    @Override
    public void register(ApiServer server) {
        store = server.getStore();
        server.register("POST", "/v1/feeds", this::createFeed);
        server.register("GET", "/v1/tags/recentlist", this::recentTags);
    }

    private Response createFeed(Request r) {
        String me = r.requireUser();
        JSONObject body = r.json();
        String photo = body.optString("photo");
        if (photo.isEmpty() || store.getObject("feeds", photo) == null) {
            throw new HttpError(400, "photo not uploaded");
        }
        JSONArray tags = body.optJSONArray("tags");
        String id = store.newId();
        JSONObject row = new JSONObject();
        Response.put(row, "id", id);
        Response.put(row, "user_id", me);
        Response.put(row, "photo", photo);
        Response.put(row, "description", body.optString("description"));
        Response.put(row, "created_at", store.now());
        Response.put(row, "tags", tags == null ? new JSONArray() : tags);
        store.table("feeds").put(id, row);
        for (int i = 0; tags != null && i < tags.length(); i++) {
            MessageRoutes.add(store, tags.optJSONObject(i).optString("user_id"), "at", me, "feed_id", id,
                    "photo", photo);
        }
        return Response.created(Response.put(new JSONObject(), "id", id));
    }

    private Response recentTags(Request r) {
        r.requireUser();
        List<JSONObject> feeds = store.list("feeds");
        feeds.sort((a, b) -> Long.compare(b.optLong("created_at"), a.optLong("created_at")));
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject feed : feeds) {
            JSONArray tags = feed.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                if (tag != null && tag.optInt("type") == 1 && !tag.optString("name").isEmpty()) {
                    names.add(tag.optString("name"));
                }
            }
        }
        JSONArray results = new JSONArray();
        for (String name : names) {
            results.put(Response.put(Response.put(new JSONObject(), "name", name), "type", 1));
        }
        return Response.results(results);
    }
}
