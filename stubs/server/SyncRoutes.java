// API stand-in (stubs/server): what the background sync reads and sends (SyncClient, CommitService,
// SystemTimeTask): the signed-in user, the plans with their ETag, the history by day, the total,
// the upload of finished sessions, the push client id and the new message counts.
//
// Tables it reads and writes (other groups write them too):
// - plans: key user id -> {"results":[plan as GET /v2/plans/{userId} answers it: id, name,
//   type "long"|"group"|other, description, calorie, video, and duration + cover (long, group) or
//   exercise_duration [int] + thumbnail (other)]}.
// - records: one row per session or check-in: id, user_id, item_id (plan or sport id), type (1
//   course video, 2 group, 100 check-in), name, image, calories, duration (s), distance, count,
//   date (yyyyMMdd), created_at.
// - messages: one row per notice to a user: id, user_id, type "system"|"at"|"likes"|"comments",
//   created_at.
// A user's counts and relation come from FeedRoutes' follows, feeds and likes.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncRoutes implements Routes {

    private static final String[] MESSAGE_TYPES = {"system", "at", "likes", "comments"};

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        server.register("GET", "/v1/users/{id}", request -> user(store, request));
        server.register("GET", "/v2/plans/{userId}", request -> plans(store, request));
        server.register("GET", "/v3/records/{userId}", request -> history(store, request));
        server.register("GET", "/v3/records/{userId}/total", request -> total(store, request));
        server.register("POST", "/v3/records", request -> upload(store, request));
        server.register("POST", "/v1/push/clientid", request -> clientId(store, request));
        server.register("GET", "/v2/messages/count", request -> messageCount(store, request));
    }

    private static Response user(Store store, Request request) throws JSONException {
        request.requireUser();
        JSONObject user = store.user(request.param("id"));
        if (user == null) {
            return Response.notFound();
        }
        String id = user.getString("id");
        String me = request.userId();
        int likes = 0;
        for (JSONObject like : store.list("likes")) {
            JSONObject feed = store.table("feeds").get(like.optString("feed_id"));
            likes += feed != null && id.equals(feed.optString("user_id")) ? 1 : 0;
        }
        JSONObject result = new JSONObject()
                .put("user_id", id)
                .put("name", user.optString("name"))
                .put("gender", user.optString("gender", "1"))
                .put("avatar", user.optString("avatar"))
                .put("description", user.optString("description"))
                .put("location", user.optString("location"))
                .put("role", user.optInt("role", 1))
                .put("fans_count", String.valueOf(count(store, "follows", "followee", id)))
                .put("following_count", String.valueOf(count(store, "follows", "follower", id)))
                .put("likes_count", String.valueOf(likes))
                .put("feeds_count", String.valueOf(count(store, "feeds", "user_id", id)))
                .put("relation", !follows(store, me, id) ? "0" : follows(store, id, me) ? "2" : "1");
        if (user.has("settings")) {
            result.put("settings", user.getJSONObject("settings"));
        }
        return Response.results(result);
    }

    /** The rows of the table whose field is the value. */
    private static int count(Store store, String table, String field, String value) {
        int count = 0;
        for (JSONObject row : store.list(table)) {
            count += value.equals(row.optString(field)) ? 1 : 0;
        }
        return count;
    }

    private static boolean follows(Store store, String follower, String followee) {
        return store.table("follows").containsKey(follower + "/" + followee);
    }

    private static Response plans(Store store, Request request) throws JSONException {
        request.requireUser();
        JSONObject plans = store.table("plans").get(request.param("userId"));
        return Response.okWithETag(request, plans != null ? plans : new JSONObject().put("results", new JSONArray()));
    }

    /** The days from..to (yyyyMMdd) that have records, newest first, items summed per id. */
    private static Response history(Store store, Request request) throws JSONException {
        request.requireUser();
        String from = request.query("from", "");
        String to = request.query("to", "99999999");
        Map<String, Map<String, JSONObject>> days = new LinkedHashMap<>();
        for (JSONObject record : recordsOf(store, request.param("userId"))) {
            String date = record.getString("date");
            if (date.compareTo(from) < 0 || date.compareTo(to) > 0) {
                continue;
            }
            Map<String, JSONObject> items = days.computeIfAbsent(date, d -> new LinkedHashMap<>());
            JSONObject item = items.get(record.getString("item_id"));
            if (item == null) {
                item = new JSONObject().put("id", record.getString("item_id"))
                        .put("type", record.getInt("type"))
                        .put("name", record.optString("name"))
                        .put("image", record.optString("image"));
                items.put(record.getString("item_id"), item);
            }
            for (String key : new String[] {"calories", "duration", "distance", "count"}) {
                item.put(key, item.optInt(key) + record.optInt(key));
            }
        }
        List<String> dates = new ArrayList<>(days.keySet());
        dates.sort((a, b) -> b.compareTo(a));
        JSONArray results = new JSONArray();
        for (String date : dates) {
            JSONArray items = new JSONArray();
            int calorie = 0;
            for (JSONObject item : days.get(date).values()) {
                items.put(item);
                calorie += item.getInt("calories");
            }
            results.put(new JSONObject().put("date", date).put("calorie", calorie).put("items", items));
        }
        return Response.results(results);
    }

    private static Response total(Store store, Request request) throws JSONException {
        request.requireUser();
        int total = 0;
        for (JSONObject record : recordsOf(store, request.param("userId"))) {
            total += record.optInt("calories");
        }
        return Response.results(new JSONObject().put("total", total));
    }

    /** {"records":[{id,type,calorie,duration,date (yyyy-MM-dd),datetime}]}: 201 with the new ids. */
    private static Response upload(Store store, Request request) throws JSONException {
        String userId = request.requireUser();
        JSONArray records = request.json().optJSONArray("records");
        if (records == null || records.length() == 0) {
            return Response.message(400, "records required");
        }
        JSONObject plans = store.table("plans").get(userId);
        JSONArray ids = new JSONArray();
        for (int i = 0; i < records.length(); i++) {
            JSONObject sent = records.getJSONObject(i);
            JSONObject plan = find(plans == null ? null : plans.optJSONArray("results"), sent.getString("id"));
            JSONObject record = new JSONObject()
                    .put("id", store.newId())
                    .put("user_id", userId)
                    .put("item_id", sent.getString("id"))
                    .put("type", sent.optInt("type"))
                    .put("name", plan.optString("name"))
                    .put("image", plan.optString("cover", plan.optString("thumbnail")))
                    .put("calories", sent.optInt("calorie"))
                    .put("duration", sent.optInt("duration"))
                    .put("date", sent.getString("date").replace("-", ""))
                    .put("created_at", sent.optLong("datetime", store.now()));
            store.table("records").put(record.getString("id"), record);
            ids.put(record.getString("id"));
        }
        return Response.created(new JSONObject().put("results", ids));
    }

    private static Response clientId(Store store, Request request) throws JSONException {
        JSONObject user = store.user(request.requireUser());
        JSONObject body = request.json();
        if (body.optString("push_clientid").isEmpty()) {
            return Response.message(400, "push_clientid required");
        }
        user.put("push_clientid", body.getString("push_clientid"));
        user.put("device", body.optJSONObject("device"));
        return Response.created(new JSONObject());
    }

    /** Per type, the messages newer than <type>_time and the newest time. */
    private static Response messageCount(Store store, Request request) throws JSONException {
        String userId = request.requireUser();
        JSONObject results = new JSONObject();
        for (String type : MESSAGE_TYPES) {
            long since = request.queryLong(type + "_time", 0);
            long latest = since;
            int count = 0;
            for (JSONObject message : store.list("messages")) {
                long time = message.optLong("created_at");
                if (userId.equals(message.optString("user_id")) && type.equals(message.optString("type"))
                        && time > since) {
                    count++;
                    latest = Math.max(latest, time);
                }
            }
            results.put(type, count).put(type + "_time", latest);
        }
        return Response.ok(new JSONObject().put("results", results));
    }

    private static List<JSONObject> recordsOf(Store store, String userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : store.list("records")) {
            if (userId.equals(record.optString("user_id"))) {
                rows.add(record);
            }
        }
        return rows;
    }

    private static JSONObject find(JSONArray items, String id) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && id.equals(item.optString("id"))) {
                return item;
            }
        }
        return new JSONObject();
    }
}
