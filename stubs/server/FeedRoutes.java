// API stand-in (stubs/server): the photo feed: discovery (users, events, feeds), the follow feed
// and recommendations, a feed's detail, comments, likes, reports, the blacklist, deleting a feed,
// following and unfollowing a user. Rows: table("feeds") {id, user_id, photo, description,
// created_at, tags[]}, table("comments") {id, feed_id, user_id, content, to_user, created_at},
// table("likes") {id = feed_id/user_id, feed_id, user_id, created_at}, table("follows")
// {id = follower/followee, follower, followee, created_at}, table("blacklist")
// {id = user_id/feed_id, user_id, feed_id, created_at}, table("reports") {id, type, target_id,
// feed_id, user_id, reason, created_at}. Counts and relations are worked out from these rows.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedRoutes implements Routes {

    Store store;

    @Override
    public void register(ApiServer server) {
        store = server.getStore();
        server.register("GET", "/v1/discovery/users", this::discoveryUsers);
        server.register("GET", "/v1/discovery/events", this::discoveryEvents);
        server.register("GET", "/v1/discovery/feeds", this::discoveryFeeds);
        server.register("GET", "/v1/feeds", this::followFeed);
        server.register("GET", "/v1/feeds/recommendation", this::recommendation);
        server.register("GET", "/v1/feeds/{id}", this::detail);
        server.register("DELETE", "/v1/feeds/{id}", this::deleteFeed);
        server.register("GET", "/v1/feeds/{id}/comments", r -> Response.results(
                Paging.page(comments(feed(r).optString("id")), r)));
        server.register("POST", "/v1/feeds/{id}/comments", this::postComment);
        server.register("DELETE", "/v1/feeds/{id}/comments/{cid}", this::deleteComment);
        server.register("GET", "/v1/feeds/{id}/likes", this::likes);
        server.register("POST", "/v1/feeds/{id}/likes", this::like);
        server.register("DELETE", "/v1/feeds/{id}/likes", this::unlike);
        server.register("POST", "/v1/users/blacklist/feeds/{id}", r -> created("blacklist",
                r.requireUser() + "/" + feed(r).optString("id"), "user_id", r.requireUser(),
                "feed_id", r.param("id")));
        server.register("POST", "/v1/report/feeds/{id}", r -> report(r, "feed", feed(r).optString("id"),
                r.param("id")));
        server.register("POST", "/v1/report/comments/{id}", r -> report(r, "comment",
                row("comments", r.param("id")).optString("id"), r.json().optString("feed_id")));
        server.register("POST", "/v1/users/{me}/following/{id}", this::follow);
        server.register("DELETE", "/v1/users/{me}/following/{id}", this::unfollow);
    }

    private Response discoveryUsers(Request r) {
        Map<String, JSONObject> latest = new LinkedHashMap<>();
        for (JSONObject feed : newestFirst(visibleFeeds(r.userId()))) {
            String uid = feed.optString("user_id");
            if (!latest.containsKey(uid)) {
                JSONObject user = user(uid);
                latest.put(uid, obj("user_id", uid, "name", user.optString("name"), "avatar",
                        user.optString("avatar"), "role", user.optInt("role", 1), "gender",
                        user.optInt("gender", 0), "description", user.optString("description"),
                        "created_at", feed.optString("created_at"), "photo", feed.optString("photo")));
            }
        }
        return Response.okWithETag(r, obj("results",
                Paging.page(latest.values(), r, "created_at", "user_id")));
    }

    /** An event is a tag (type 1) of the feeds, with its newest feeds; newest first. */
    private Response discoveryEvents(Request r) {
        Map<String, JSONObject> events = new LinkedHashMap<>();
        for (JSONObject feed : newestFirst(visibleFeeds(r.userId()))) {
            JSONArray tags = feed.optJSONArray("tags");
            for (int i = 0; tags != null && i < tags.length(); i++) {
                JSONObject tag = tags.optJSONObject(i);
                String name = tag.optString("name");
                if (tag.optInt("type") != 1 || name.isEmpty()) {
                    continue;
                }
                JSONObject event = events.get(name);
                if (event == null) {
                    event = obj("id", name, "name", name, "type", 1, "cover", feed.optString("photo"),
                            "created_at", feed.optString("created_at"), "feeds", new JSONArray());
                    events.put(name, event);
                }
                event.optJSONArray("feeds").put(obj("feed_id", feed.optString("id"), "photo",
                        feed.optString("photo"), "created_at", feed.optString("created_at")));
            }
        }
        return Response.okWithETag(r, obj("results", Paging.page(events.values(), r)));
    }

    private Response discoveryFeeds(Request r) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feed : visibleFeeds(r.userId())) {
            items.add(obj("id", feed.optString("id"), "photo", feed.optString("photo"), "created_at",
                    feed.optString("created_at")));
        }
        return Response.results(Paging.page(items, r));
    }

    /** The signed-in user's own feeds and those of the users they follow. */
    private Response followFeed(Request r) {
        String me = r.requireUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feed : visibleFeeds(me)) {
            String author = feed.optString("user_id");
            if (author.equals(me) || follows(me, author)) {
                items.add(feedJson(feed, me));
            }
        }
        return Response.results(Paging.page(items, r, "created_at", "feed_id"));
    }

    private Response recommendation(Request r) {
        String me = r.requireUser();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feed : visibleFeeds(me)) {
            if (!feed.optString("user_id").equals(me)) {
                items.add(feedJson(feed, me));
            }
        }
        return Response.results(Paging.page(items, r, "created_at", "feed_id"));
    }

    /** The feed with its first ten comments. */
    private Response detail(Request r) {
        JSONObject feed = feedJson(feed(r), r.userId());
        List<JSONObject> comments = comments(feed.optString("feed_id"));
        Response.put(feed, "comments_arr", Paging.page(comments, 0, "0", 10, "created_at", "id"));
        return Response.results(feed);
    }

    private Response deleteFeed(Request r) {
        JSONObject feed = feed(r);
        if (!feed.optString("user_id").equals(r.requireUser())) {
            throw new HttpError(403, "not your feed");
        }
        String id = feed.optString("id");
        store.table("feeds").remove(id);
        for (String table : new String[] {"comments", "likes"}) {
            for (JSONObject row : store.list(table)) {
                if (id.equals(row.optString("feed_id"))) {
                    store.table(table).remove(row.optString("id"));
                }
            }
        }
        return Response.noContent();
    }

    private Response postComment(Request r) {
        String me = r.requireUser();
        String feedId = feed(r).optString("id");
        JSONObject body = r.json();
        String content = body.optString("content").trim();
        if (content.isEmpty()) {
            throw new HttpError(400, "content is empty");
        }
        String id = store.newId();
        store.table("comments").put(id, obj("id", id, "feed_id", feedId, "user_id", me, "content",
                content, "to_user", body.optString("to_user"), "created_at", store.now()));
        String photo = feed(r).optString("photo");
        MessageRoutes.add(store, feed(r).optString("user_id"), "comments", me, "kind", 4,
                "feed_id", feedId, "photo", photo, "comment", content);
        MessageRoutes.add(store, body.optString("to_user"), "comments", me, "kind", 3,
                "feed_id", feedId, "photo", photo, "comment", content);
        return Response.created(obj("id", id));
    }

    /** The comment's author or the feed's owner may delete it. */
    private Response deleteComment(Request r) {
        String me = r.requireUser();
        JSONObject feed = feed(r);
        JSONObject comment = row("comments", r.param("cid"));
        if (!comment.optString("feed_id").equals(feed.optString("id"))) {
            throw new HttpError(404, "not found");
        }
        if (!me.equals(comment.optString("user_id")) && !me.equals(feed.optString("user_id"))) {
            throw new HttpError(403, "not your comment");
        }
        store.table("comments").remove(comment.optString("id"));
        return Response.noContent();
    }

    private Response likes(Request r) {
        String me = r.userId();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject like : likesOf(feed(r).optString("id"))) {
            JSONObject user = user(like.optString("user_id"));
            items.add(obj("user_id", like.optString("user_id"), "name", user.optString("name"),
                    "avatar", user.optString("avatar"), "description", user.optString("description"),
                    "relation", relation(me, like.optString("user_id")), "created_at",
                    like.optString("created_at")));
        }
        return Response.results(Paging.page(items, r, "created_at", "user_id"));
    }

    private Response like(Request r) {
        String me = r.requireUser();
        String feedId = feed(r).optString("id");
        if (store.table("likes").containsKey(feedId + "/" + me)) {
            throw new HttpError(400, "already liked");
        }
        MessageRoutes.add(store, feed(r).optString("user_id"), "likes", me, "feed_id", feedId,
                "photo", feed(r).optString("photo"));
        return created("likes", feedId + "/" + me, "feed_id", feedId, "user_id", me);
    }

    private Response unlike(Request r) {
        String key = feed(r).optString("id") + "/" + r.requireUser();
        if (store.table("likes").remove(key) == null) {
            throw new HttpError(404, "not liked");
        }
        return Response.noContent();
    }

    private Response report(Request r, String type, String targetId, String feedId) {
        String id = store.newId();
        store.table("reports").put(id, obj("id", id, "type", type, "target_id", targetId, "feed_id",
                feedId, "user_id", r.requireUser(), "reason", r.json().optString("reason"),
                "created_at", store.now()));
        return Response.created(obj("id", id));
    }

    private Response follow(Request r) {
        String me = me(r);
        String target = r.param("id");
        if (store.user(target) == null) {
            throw new HttpError(404, "no such user");
        }
        if (target.equals(me) || follows(me, target)) {
            throw new HttpError(400, "already following");
        }
        MessageRoutes.add(store, target, "system", me, "kind", 1);
        return created("follows", me + "/" + target, "follower", me, "followee", target);
    }

    private Response unfollow(Request r) {
        if (store.table("follows").remove(me(r) + "/" + r.param("id")) == null) {
            throw new HttpError(404, "not following");
        }
        return Response.noContent();
    }

    /** Stores a row under the key with the fields and created_at; answers 201 {"id": key}. */
    private Response created(String table, String key, Object... fields) {
        JSONObject row = obj(fields);
        obj(row, "id", key, "created_at", store.now());
        store.table(table).put(key, row);
        return Response.created(obj("id", key));
    }

    /** The {me} path segment, which must be the signed-in user. */
    private static String me(Request r) {
        if (!r.requireUser().equals(r.param("me"))) {
            throw new HttpError(403, "not you");
        }
        return r.param("me");
    }

    JSONObject feedJson(JSONObject feed, String me) {
        String id = feed.optString("id");
        String author = feed.optString("user_id");
        JSONObject user = user(author);
        List<JSONObject> likes = likesOf(id);
        JSONArray likesArr = new JSONArray();
        boolean liked = false;
        for (JSONObject like : likes) {
            String uid = like.optString("user_id");
            liked |= uid.equals(me);
            likesArr.put(obj("user_id", uid, "avatar", user(uid).optString("avatar")));
        }
        return obj("feed_id", id, "user_id", author, "name", user.optString("name"), "avatar",
                user.optString("avatar"), "role", user.optInt("role", 1), "photo", feed.optString("photo"),
                "description", feed.optString("description"), "created_at", feed.optString("created_at"),
                "tags", feed.has("tags") ? feed.opt("tags") : new JSONArray(), "is_liked", liked,
                "likes_count", String.valueOf(likes.size()), "likes_arr", likesArr,
                "comments_count", String.valueOf(comments(id).size()), "relation", relation(me, author));
    }

    private List<JSONObject> comments(String feedId) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject comment : store.list("comments")) {
            if (feedId.equals(comment.optString("feed_id"))) {
                JSONObject user = user(comment.optString("user_id"));
                String toUser = comment.optString("to_user");
                items.add(obj("id", comment.optString("id"), "user_id", comment.optString("user_id"),
                        "name", user.optString("name"), "avatar", user.optString("avatar"), "content",
                        comment.optString("content"), "created_at", comment.optString("created_at"),
                        "to_user", toUser, "to_user_name", user(toUser).optString("name")));
            }
        }
        return newestFirst(items);
    }

    private List<JSONObject> likesOf(String feedId) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject like : store.list("likes")) {
            if (feedId.equals(like.optString("feed_id"))) {
                items.add(like);
            }
        }
        return newestFirst(items);
    }

    /** The feeds less those the user put on the blacklist. */
    private List<JSONObject> visibleFeeds(String me) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject feed : store.list("feeds")) {
            if (me == null || !store.table("blacklist").containsKey(me + "/" + feed.optString("id"))) {
                items.add(feed);
            }
        }
        return items;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        return toList(Paging.page(items, 0, "0", Integer.MAX_VALUE, "created_at", "id"));
    }

    private boolean follows(String follower, String followee) {
        return store.table("follows").containsKey(follower + "/" + followee);
    }

    /** "0" me not following them (or no user), "1" following, "2" following each other. */
    String relation(String me, String other) {
        if (me == null || !follows(me, other)) {
            return "0";
        }
        return follows(other, me) ? "2" : "1";
    }

    private JSONObject feed(Request r) {
        return row("feeds", r.param("id"));
    }

    private JSONObject row(String table, String id) {
        JSONObject row = id == null ? null : store.table(table).get(id);
        if (row == null) {
            throw new HttpError(404, "not found");
        }
        return row;
    }

    private JSONObject user(String id) {
        JSONObject user = store.user(id);
        return user == null ? new JSONObject() : user;
    }

    private static List<JSONObject> toList(JSONArray array) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    private static JSONObject obj(Object... pairs) {
        return obj(new JSONObject(), pairs);
    }

    private static JSONObject obj(JSONObject object, Object... pairs) {
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Response.put(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }
}
