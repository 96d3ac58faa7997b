// API stand-in (stubs/server): the settings screens. The nickname check (free when no other user
// has the name), the notification settings (kept on the user as "settings", which GET
// /v1/users/{id} hands back), feedback (table "feedback": id, user_id, content, email, created_at)
// and logout (ends the session and drops the device's push client id).
package server;

import org.json.JSONObject;

public class SettingsRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        server.register("GET", "/v1/users/nickname/check", request -> checkNickname(store, request));
        server.register("PUT", "/v1/settings", request -> putSettings(store, request));
        server.register("POST", "/v1/feedback", request -> feedback(store, request));
        server.register("PUT", "/v1/logout", request -> logout(store, request));
    }

    private static Response checkNickname(Store store, Request request) {
        String userId = request.requireUser();
        String nickname = request.query("nickname", "").trim();
        if (nickname.isEmpty()) {
            throw new HttpError(400, "nickname required");
        }
        JSONObject owner = store.findUser("name", nickname);
        boolean valid = owner == null || userId.equals(owner.optString("id"));
        return Response.results(Response.put(new JSONObject(), "is_valid", valid));
    }

    private static Response putSettings(Store store, Request request) {
        JSONObject user = store.user(request.requireUser());
        JSONObject settings = request.json().optJSONObject("settings");
        if (settings == null) {
            throw new HttpError(400, "settings required");
        }
        Response.put(user, "settings", settings);
        return Response.created(new JSONObject());
    }

    private static Response feedback(Store store, Request request) {
        String userId = request.requireUser();
        JSONObject body = request.json();
        String content = body.optString("content").trim();
        if (content.isEmpty()) {
            throw new HttpError(400, "content required");
        }
        String id = store.newId();
        JSONObject row = new JSONObject();
        Response.put(row, "id", id);
        Response.put(row, "user_id", userId);
        Response.put(row, "content", content);
        Response.put(row, "email", body.optString("email", null));
        Response.put(row, "created_at", store.now());
        store.table("feedback").put(id, row);
        return Response.created(Response.put(new JSONObject(), "id", id));
    }

    private static Response logout(Store store, Request request) {
        JSONObject user = store.user(request.requireUser());
        String clientId = request.json().optString("push_clientid", "");
        if (!clientId.isEmpty() && clientId.equals(user.optString("push_clientid"))) {
            user.remove("push_clientid");
        }
        store.endSession(request.header("X-Session-Token"));
        return Response.created(new JSONObject());
    }
}
