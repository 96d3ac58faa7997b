// API stand-in (stubs/server): tag pages, search, and a user's profile lists: a tag's info,
// feeds, followers, following and unfollowing it; searching tags and users; a user's fans,
// following, feeds and followed tags. Rows: table("tags") {id, name, type, created_at}, one for
// each tag of the feeds (FeedRoutes' table("feeds"), tags[] of {name, type}), made when first
// looked up; table("tag_follows") {id = user_id/tag_id, user_id, tag_id, created_at}. Follows of
// users are FeedRoutes' table("follows") {follower, followee, created_at}.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileRoutes implements Routes {

    private final FeedRoutes feeds = new FeedRoutes();
    private Store store;

    @Override
    public void register(ApiServer server) {
        store = server.getStore();
        feeds.store = store;
        server.register("GET", "/v1/tags/info", this::tagInfo);
        server.register("GET", "/v1/tags/feeds", r -> Response.results(Paging.page(tagFeeds(
                r.query("name", ""), r.queryInt("type", 1), r.userId()), r, "created_at", "feed_id")));
        server.register("POST", "/v1/tags/{id}", this::followTag);
        server.register("DELETE", "/v1/tags/{id}", this::unfollowTag);
        server.register("GET", "/v1/tags/{id}/following", this::tagFollowers);
        server.register("GET", "/v1/search/tags", this::searchTags);
        server.register("GET", "/v1/search/users", this::searchUsers);
        server.register("GET", "/v1/users/{id}/fans", r -> users(r, "followee", "follower"));
        server.register("GET", "/v1/users/{id}/following", r -> users(r, "follower", "followee"));
        server.register("GET", "/v1/feeds/user/{id}", this::userFeeds);
        server.register("GET", "/v1/users/{id}/tags/following", this::userTags);
    }

    private Response tagInfo(Request r) throws JSONException {
        String me = r.requireUser();
        JSONObject tag = tag(r.query("name", ""), r.queryInt("type", 1));
        List<JSONObject> tagFeeds = tagFeeds(tag.getString("name"), tag.getInt("type"), me);
        JSONArray followUsers = new JSONArray();
        boolean followed = false;
        for (JSONObject follow : newestFirst(followsOf("tag_id", tag.getString("id")))) {
            String uid = follow.getString("user_id");
            followed |= uid.equals(me);
            followUsers.put(new JSONObject().put("user_id", uid).put("avatar", user(uid).optString("avatar")));
        }
        return Response.results(new JSONObject().put("tag_id", tag.getString("id"))
                .put("name", tag.getString("name")).put("type", tag.getInt("type"))
                .put("description", tag.optString("description"))
                .put("cover", tagFeeds.isEmpty() ? "" : tagFeeds.get(0).optString("photo"))
                .put("follow_count", followUsers.length()).put("is_followed", followed)
                .put("follow_users", followUsers));
    }

    private Response followTag(Request r) throws JSONException {
        String me = r.requireUser();
        String tagId = tagRow(r.param("id")).getString("id");
        String key = me + "/" + tagId;
        if (store.table("tag_follows").containsKey(key)) {
            throw new HttpError(400, "already following");
        }
        store.table("tag_follows").put(key, new JSONObject().put("id", key).put("user_id", me)
                .put("tag_id", tagId).put("created_at", store.now()));
        return Response.created(new JSONObject().put("id", key));
    }

    private Response unfollowTag(Request r) {
        String key = r.requireUser() + "/" + tagRow(r.param("id")).optString("id");
        if (store.table("tag_follows").remove(key) == null) {
            throw new HttpError(404, "not following");
        }
        return Response.noContent();
    }

    private Response tagFollowers(Request r) throws JSONException {
        String me = r.requireUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject follow : followsOf("tag_id", tagRow(r.param("id")).getString("id"))) {
            String uid = follow.getString("user_id");
            items.add(userRow(uid, me).put("created_at", follow.get("created_at")));
        }
        return Response.results(Paging.page(items, r));
    }

    private Response searchTags(Request r) throws JSONException {
        r.requireUser();
        String name = r.query("name", "").trim().toLowerCase(Locale.ROOT);
        int type = r.queryInt("type", 1);
        JSONArray results = new JSONArray();
        for (JSONObject tag : allTags()) {
            if (tag.getInt("type") == type && tag.getString("name").toLowerCase(Locale.ROOT).contains(name)) {
                List<JSONObject> tagFeeds = tagFeeds(tag.getString("name"), type, r.userId());
                results.put(new JSONObject().put("id", tag.getString("id")).put("name", tag.getString("name"))
                        .put("type", type).put("feeds_count", tagFeeds.size())
                        .put("cover", tagFeeds.isEmpty() ? "" : tagFeeds.get(0).optString("photo")));
            }
        }
        return Response.results(results);
    }

    private Response searchUsers(Request r) throws JSONException {
        r.requireUser();
        String name = r.query("name", "").trim().toLowerCase(Locale.ROOT);
        JSONArray results = new JSONArray();
        for (JSONObject user : store.list("users")) {
            if (user.optString("name").toLowerCase(Locale.ROOT).contains(name)) {
                results.put(new JSONObject().put("id", user.getString("id")).put("name", user.optString("name"))
                        .put("avatar", user.optString("avatar")).put("gender", user.optInt("gender", 1))
                        .put("description", user.optString("description")).put("role", user.optInt("role", 1)));
            }
        }
        return Response.results(results);
    }

    /** The users on the other side of the follows whose side field is the path's user. */
    private Response users(Request r, String side, String other) throws JSONException {
        String me = r.requireUser();
        String id = userOf(r).getString("id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject follow : store.list("follows")) {
            if (id.equals(follow.optString(side))) {
                items.add(userRow(follow.getString(other), me).put("created_at", follow.get("created_at"))
                        .put("is_partner", false));
            }
        }
        return Response.results(Paging.page(items, r));
    }

    private Response userFeeds(Request r) throws JSONException {
        r.requireUser();
        String id = userOf(r).getString("id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feed : store.list("feeds")) {
            if (id.equals(feed.optString("user_id"))) {
                items.add(new JSONObject().put("feed_id", feed.getString("id")).put("photo", feed.optString("photo"))
                        .put("created_at", feed.optString("created_at")));
            }
        }
        return Response.results(Paging.page(items, r, "created_at", "feed_id"));
    }

    private Response userTags(Request r) throws JSONException {
        String me = r.requireUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject follow : followsOf("user_id", userOf(r).getString("id"))) {
            JSONObject tag = tagRow(follow.getString("tag_id"));
            List<JSONObject> tagFeeds = tagFeeds(tag.getString("name"), tag.getInt("type"), me);
            items.add(new JSONObject().put("id", tag.getString("id")).put("name", tag.getString("name"))
                    .put("type", tag.getInt("type")).put("created_at", follow.get("created_at"))
                    .put("cover", tagFeeds.isEmpty() ? "" : tagFeeds.get(0).optString("photo")));
        }
        return Response.results(Paging.page(items, r));
    }

    /** The feeds carrying the tag, as the feed lists answer them, newest first. */
    private List<JSONObject> tagFeeds(String name, int type, String me) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feed : store.list("feeds")) {
            JSONArray tags = feed.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                if (name.equals(tag.optString("name")) && tag.optInt("type") == type) {
                    items.add(feeds.feedJson(feed, me));
                    break;
                }
            }
        }
        return newestFirst(items, "created_at", "feed_id");
    }

    /** Every tag: the rows, with a row made for each tag of the feeds that has none yet. */
    private List<JSONObject> allTags() throws JSONException {
        for (JSONObject feed : store.list("feeds")) {
            JSONArray tags = feed.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.getJSONObject(i);
                if (!tag.optString("name").isEmpty()) {
                    tag(tag.getString("name"), tag.optInt("type"));
                }
            }
        }
        return store.list("tags");
    }

    /** The row of the tag of that name and type, made when there is none. */
    private synchronized JSONObject tag(String name, int type) throws JSONException {
        if (name.isEmpty()) {
            throw new HttpError(400, "name is empty");
        }
        for (JSONObject tag : store.list("tags")) {
            if (name.equals(tag.getString("name")) && tag.getInt("type") == type) {
                return tag;
            }
        }
        String id = store.newId();
        JSONObject tag = new JSONObject().put("id", id).put("name", name).put("type", type)
                .put("created_at", store.now());
        store.table("tags").put(id, tag);
        return tag;
    }

    private JSONObject tagRow(String id) {
        JSONObject tag = store.table("tags").get(id);
        if (tag == null) {
            throw new HttpError(404, "no such tag");
        }
        return tag;
    }

    private List<JSONObject> followsOf(String field, String value) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject follow : store.list("tag_follows")) {
            if (value.equals(follow.optString(field))) {
                items.add(follow);
            }
        }
        return items;
    }

    /** A user as the follower lists answer one, with the signed-in user's relation to them. */
    private JSONObject userRow(String id, String me) throws JSONException {
        JSONObject user = user(id);
        return new JSONObject().put("id", id).put("name", user.optString("name"))
                .put("avatar", user.optString("avatar")).put("description", user.optString("description"))
                .put("gender", user.optString("gender", "1")).put("relation", feeds.relation(me, id));
    }

    private JSONObject userOf(Request r) {
        JSONObject user = store.user(r.param("id"));
        if (user == null) {
            throw new HttpError(404, "no such user");
        }
        return user;
    }

    private JSONObject user(String id) {
        JSONObject user = store.user(id);
        return user == null ? new JSONObject() : user;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        return newestFirst(items, "created_at", "id");
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items, String timeKey, String idKey) {
        JSONArray page = Paging.page(items, 0, "0", Integer.MAX_VALUE, timeKey, idKey);
        List<JSONObject> sorted = new ArrayList<>();
        for (int i = 0; i < page.length(); i++) {
            sorted.add(page.optJSONObject(i));
        }
        return sorted;
    }
}
