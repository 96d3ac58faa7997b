// API stand-in (stubs/server): accounts. Phone login and registration with an SMS code, password
// reset, third-party login (QQ 4, Weibo 2, WeChat 3: the account of that source and user name,
// made at first login), guests (source 9) and binding a guest to an account, and the profile PUT.
// The code an SMS would carry is kept in table("authcodes") under the phone and printed.
// A user: id, username, source, phone (source 1), password, name, gender, avatar, description,
// location, created_at, is_profile_complete.
package server;

import java.util.Random;

import org.json.JSONObject;

public class AccountRoutes implements Routes {

    private final Random random = new Random();

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        server.register("POST", "/v1/login", request -> login(store, request.json()));
        server.register("POST", "/v1/users", request -> signUp(store, request.json()));
        server.register("POST", "/v1/guest", request -> guest(store, request.json()));
        server.register("POST", "/v1/guest/bind", request -> bind(store, request));
        server.register("POST", "/v1/authcode/{phone}/{purpose}", request -> sendCode(store, request));
        server.register("GET", "/v1/authcode/{phone}", request -> checkCode(store, request));
        server.register("PUT", "/v1/password/reset", request -> resetPassword(store, request.json()));
        server.register("PUT", "/v1/users", request -> putUser(store, request));
    }

    private static Response login(Store store, JSONObject body) {
        JSONObject user = find(store, body);
        if (user == null) {
            user = newUser(store, body);
        }
        return Response.created(session(store, user, true));
    }

    /** The account of the body's source and user name: a phone account wants its password. */
    private static JSONObject find(Store store, JSONObject body) {
        String source = body.optString("source", "1");
        String username = body.optString("username");
        if ("1".equals(source)) {
            JSONObject user = store.findUser("phone", username);
            if (user == null || !user.optString("password").equals(body.optString("password"))) {
                throw new HttpError(400, "wrong phone number or password");
            }
            return user;
        }
        for (JSONObject user : store.list("users")) {
            if (source.equals(user.optString("source")) && username.equals(user.optString("username"))) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject newUser(Store store, JSONObject body) {
        String id = store.newId();
        JSONObject user = new JSONObject();
        Response.put(user, "id", id);
        Response.put(user, "username", body.optString("username"));
        Response.put(user, "source", body.optString("source", "1"));
        Response.put(user, "created_at", store.now());
        Response.put(user, "is_profile_complete", false);
        Response.put(user, "avatar", "default_avatar.jpg");
        store.users.put(id, user);
        return user;
    }

    private static JSONObject session(Store store, JSONObject user, boolean withProfile) {
        JSONObject answer = new JSONObject();
        Response.put(answer, "session_token", store.newSession(user.optString("id")));
        Response.put(answer, "id", user.optString("id"));
        Response.put(answer, "created_at", user.optLong("created_at"));
        if (withProfile) {
            Response.put(answer, "is_profile_complete", user.optBoolean("is_profile_complete"));
        }
        return answer;
    }

    private static Response signUp(Store store, JSONObject body) {
        String phone = body.optString("username");
        JSONObject code = store.table("authcodes").get(phone);
        if (code == null || !code.optBoolean("verified")) {
            throw new HttpError(400, "the phone number is not verified");
        }
        if (store.findUser("phone", phone) != null) {
            throw new HttpError(400, "the phone number is already registered");
        }
        store.table("authcodes").remove(phone);
        JSONObject user = newUser(store, body);
        setPhone(user, body);
        return Response.created(session(store, user, false));
    }

    private static void setPhone(JSONObject user, JSONObject body) {
        Response.put(user, "phone", body.optString("username"));
        Response.put(user, "password", body.optString("password"));
    }

    private static Response guest(Store store, JSONObject body) {
        Response.put(body, "source", "9");
        JSONObject user = find(store, body);
        if (user == null) {
            user = newUser(store, body);
        }
        return Response.created(session(store, user, false));
    }

    /**
     * The signed-in guest signs in to the account of the body: an existing account as login does,
     * else the guest, with its plans, becomes that account.
     */
    private static Response bind(Store store, Request request) {
        JSONObject guest = store.user(request.requireUser());
        JSONObject body = request.json();
        if (guest == null || !"9".equals(guest.optString("source"))) {
            throw new HttpError(400, "not a guest");
        }
        boolean phone = "1".equals(body.optString("source", "1"));
        JSONObject user = phone && store.findUser("phone", body.optString("username")) == null ? null : find(store, body);
        if (user == null) {
            user = guest;
            Response.put(user, "username", body.optString("username"));
            Response.put(user, "source", body.optString("source", "1"));
            if (phone) {
                setPhone(user, body);
            }
        }
        store.endSession(request.header("X-Session-Token"));
        return Response.created(session(store, user, true));
    }

    private Response sendCode(Store store, Request request) {
        String phone = request.param("phone");
        boolean registered = store.findUser("phone", phone) != null;
        if ("1".equals(request.param("purpose")) && registered) {
            throw new HttpError(400, "the phone number is already registered");
        }
        if ("2".equals(request.param("purpose")) && !registered) {
            throw new HttpError(400, "no account has this phone number");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject row = new JSONObject();
        Response.put(row, "id", phone);
        Response.put(row, "code", code);
        Response.put(row, "verified", false);
        store.table("authcodes").put(phone, row);
        System.out.println("SMS to " + phone + ": " + code);
        return Response.created(new JSONObject());
    }

    private static Response checkCode(Store store, Request request) {
        JSONObject row = store.table("authcodes").get(request.param("phone"));
        if (row == null || !row.optString("code").equals(request.query("code"))) {
            throw new HttpError(401, "wrong code");
        }
        Response.put(row, "verified", true);
        return Response.ok(new JSONObject());
    }

    private static Response resetPassword(Store store, JSONObject body) {
        String phone = body.optString("phonenum");
        JSONObject row = store.table("authcodes").get(phone);
        JSONObject user = store.findUser("phone", phone);
        if (row == null || !row.optBoolean("verified") || user == null) {
            throw new HttpError(400, "the phone number is not verified");
        }
        store.table("authcodes").remove(phone);
        Response.put(user, "password", body.optString("password"));
        return Response.created(new JSONObject());
    }

    private static Response putUser(Store store, Request request) {
        JSONObject user = store.user(request.requireUser());
        JSONObject body = request.json();
        for (String field : new String[] {"name", "gender", "location", "description", "avatar"}) {
            if (body.has(field)) {
                Response.put(user, field, body.opt(field));
            }
        }
        Response.put(user, "is_profile_complete", true);
        return Response.created(new JSONObject());
    }
}
