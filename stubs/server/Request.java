// API stand-in (stubs/server): one incoming request as a route sees it.
package server;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    private final String method;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, String> query;
    private final Headers headers;
    private final byte[] body;
    private final String userId;

    public Request(String method, String path, Map<String, String> params, Map<String, String> query,
            Headers headers, byte[] body, String userId) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.userId = userId;
    }

    public String method() {
        return method;
    }

    /** The decoded path, for example /v1/users/5f0c.../fans. */
    public String path() {
        return path;
    }

    /** A path parameter named in the route's pattern, for example "id" for /v1/users/{id}. */
    public String param(String name) {
        return params.get(name);
    }

    public Map<String, String> params() {
        return params;
    }

    /** A decoded query parameter, or null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    public String query(String name, String fallback) {
        String value = query.get(name);
        return value == null ? fallback : value;
    }

    public int queryInt(String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long queryLong(String name, long fallback) {
        try {
            return Long.parseLong(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public Map<String, String> queries() {
        return query;
    }

    /** A request header by name, case-insensitive; null when absent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    public Headers headers() {
        return headers;
    }

    public byte[] bodyBytes() {
        return body;
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; {} when the body is empty, 400 when it is not JSON. */
    public JSONObject json() {
        String text = bodyText().trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new HttpError(400, "invalid json");
        }
    }

    /** The body as a JSON array; [] when the body is empty, 400 when it is not JSON. */
    public JSONArray jsonArray() {
        String text = bodyText().trim();
        if (text.isEmpty()) {
            return new JSONArray();
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new HttpError(400, "invalid json");
        }
    }

    /** The user of the X-Session-Token header, or null when it is missing or unknown. */
    public String userId() {
        return userId;
    }

    /** The signed-in user's id; answers 401 {"message":"unauthorized"} when there is none. */
    public String requireUser() {
        if (userId == null) {
            throw new HttpError(401, "unauthorized");
        }
        return userId;
    }

    /**
     * True when the client already holds this ETag: it sent it in If-None-Match, or in a header
     * named ETag as the app does.
     */
    public boolean hasETag(String etag) {
        String bare = bareETag(etag);
        return bare.equals(bareETag(header("If-None-Match"))) || bare.equals(bareETag(header("ETag")));
    }

    private static String bareETag(String etag) {
        if (etag == null) {
            return "";
        }
        String value = etag.trim();
        if (value.startsWith("W/")) {
            value = value.substring(2);
        }
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }
}
