// API stand-in (stubs/server): WeChat's OAuth API (api.weixin.qq.com), which the app calls with the
// code of a WeChat sign-in (the WeChat stand-in hands back the code a run sets). A code stands for
// one WeChat user, open id "o" + code; the tokens given are kept in table("wechat_tokens").
package server;

import org.json.JSONObject;

public class WeChatRoutes implements Routes {

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        server.register("GET", "/sns/oauth2/access_token", request -> token(store, request));
        server.register("GET", "/sns/userinfo", request -> userInfo(store, request));
    }

    private static Response token(Store store, Request request) {
        String code = request.query("code", "");
        if (code.isEmpty()) {
            throw new HttpError(400, "invalid code");
        }
        JSONObject row = new JSONObject();
        String token = store.newId();
        Response.put(row, "id", token);
        Response.put(row, "access_token", token);
        Response.put(row, "expires_in", 7200);
        Response.put(row, "openid", "o" + code);
        Response.put(row, "scope", "snsapi_userinfo");
        store.table("wechat_tokens").put(token, row);
        return Response.ok(row);
    }

    private static Response userInfo(Store store, Request request) {
        JSONObject row = store.table("wechat_tokens").get(request.query("access_token", ""));
        if (row == null || !row.optString("openid").equals(request.query("openid"))) {
            throw new HttpError(401, "invalid access_token");
        }
        JSONObject user = new JSONObject();
        Response.put(user, "openid", row.optString("openid"));
        Response.put(user, "nickname", row.optString("openid"));
        Response.put(user, "sex", 1);
        Response.put(user, "headimgurl", "");
        return Response.ok(user);
    }
}
