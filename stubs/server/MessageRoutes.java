// API stand-in (stubs/server): the message lists (messages/at, comments, likes, system). They read
// table("messages"), which SyncRoutes counts for /v2/messages/count: one row per message to a user:
// id, user_id (to whom), type "system"|"at"|"likes"|"comments", from (who did it), created_at,
// and as the type has them feed_id, photo, comment, kind (comments: 4 comment, 3 reply; system:
// 1 follow, 5 call, 8 apply, 9 partner ok) and message. The endpoints that comment, reply, like,
// tag a person on a photo or follow leave theirs through add().
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        for (String type : new String[] {"at", "comments", "likes", "system"}) {
            server.register("GET", "/v1/messages/" + type, request -> list(store, request, type));
        }
    }

    /**
     * Leaves a message of the type for toUserId from fromUserId with the fields (name, value ...);
     * none to oneself or to nobody.
     */
    public static void add(Store store, String toUserId, String type, String fromUserId, Object... fields) {
        if (toUserId == null || toUserId.isEmpty() || toUserId.equals(fromUserId)) {
            return;
        }
        String id = store.newId();
        JSONObject row = new JSONObject();
        Response.put(row, "id", id);
        Response.put(row, "user_id", toUserId);
        Response.put(row, "type", type);
        Response.put(row, "from", fromUserId);
        Response.put(row, "created_at", store.now());
        for (int i = 0; i + 1 < fields.length; i += 2) {
            Response.put(row, (String) fields[i], fields[i + 1]);
        }
        store.table("messages").put(id, row);
    }

    /** {"results":{"time": now, "messages": a page of the user's messages of the type}}. */
    private static Response list(Store store, Request request, String type) throws JSONException {
        String me = request.requireUser();
        long time = store.now();
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject row : store.list("messages")) {
            if (!me.equals(row.optString("user_id")) || !type.equals(row.optString("type"))) {
                continue;
            }
            JSONObject from = store.user(row.optString("from"));
            JSONObject item = new JSONObject()
                    .put("message_id", row.getString("id"))
                    .put("user_id", row.optString("from"))
                    .put("name", from == null ? "" : from.optString("name"))
                    .put("avatar", from == null ? "" : from.optString("avatar"))
                    .put("created_at", String.valueOf(row.getLong("created_at")));
            if (type.equals("system") || type.equals("comments")) {
                item.put("type", row.optInt("kind"));
            }
            for (String key : new String[] {"feed_id", "photo", "comment", "message"}) {
                if (row.has(key)) {
                    item.put(key, row.get(key));
                }
            }
            items.add(item);
        }
        JSONObject results = new JSONObject().put("time", time)
                .put("messages", Paging.page(items, request, "created_at", "message_id"));
        return Response.results(results);
    }
}
