// API stand-in (stubs/server): what a route answers: a status, a body (JSON or raw bytes) and
// extra headers.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {

    public static final String JSON = "application/json; charset=utf-8";

    public final int status;
    public final byte[] body;
    public final String contentType;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    /** Adds a response header, for example header("ETag", tag); returns this. */
    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public static Response json(int status, JSONObject body) {
        return new Response(status, utf8(body.toString()), JSON);
    }

    public static Response json(int status, JSONArray body) {
        return new Response(status, utf8(body.toString()), JSON);
    }

    /** 200 with the body. */
    public static Response ok(JSONObject body) {
        return json(200, body);
    }

    /** 201 with the body. */
    public static Response created(JSONObject body) {
        return json(201, body);
    }

    /** 200 {"results": results}, the app's list shape. */
    public static Response results(JSONArray results) {
        return ok(put(new JSONObject(), "results", results));
    }

    /** 200 {"results": results}, the app's shape for one object. */
    public static Response results(JSONObject results) {
        return ok(put(new JSONObject(), "results", results));
    }

    /** 204 with no body. */
    public static Response noContent() {
        return new Response(204, new byte[0], null);
    }

    /** An error answer {"message": message}. */
    public static Response message(int status, String message) {
        return json(status, put(new JSONObject(), "message", message));
    }

    /** An error answer {"message": message, "error_code": errorCode}; the app reads the code. */
    public static Response message(int status, String message, int errorCode) {
        JSONObject body = put(new JSONObject(), "message", message);
        return json(status, put(body, "error_code", errorCode));
    }

    public static Response notFound() {
        return message(404, "not found");
    }

    public static Response unauthorized() {
        return message(401, "unauthorized");
    }

    /** Raw bytes, for example an image from the object store. */
    public static Response bytes(int status, byte[] body, String contentType) {
        return new Response(status, body, contentType);
    }

    /** 304 with no body, carrying the ETag. */
    public static Response notModified(String etag) {
        return new Response(304, new byte[0], null).header("ETag", etag);
    }

    /**
     * 200 with the body and its ETag, or 304 with no body when the request already holds that
     * ETag (If-None-Match, or the app's ETag request header).
     */
    public static Response okWithETag(Request request, JSONObject body) {
        byte[] bytes = utf8(body.toString());
        String etag = etagOf(bytes);
        if (request.hasETag(etag)) {
            return notModified(etag);
        }
        return new Response(200, bytes, JSON).header("ETag", etag);
    }

    /** A quoted MD5 hex of the bytes, for example "\"9e107d9d372bb6826bd81d3542a419d6\"". */
    public static String etagOf(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder("\"");
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.append('"').toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** JSONObject.put without the checked exception. */
    static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
