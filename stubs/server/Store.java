// API stand-in (stubs/server): the in-memory state shared by the route groups: users, session
// tokens, named tables of JSON objects, stored objects of the buckets and the catalogue.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

    public static final String CATALOGUE_FILE = "stubs/server/catalogue.json";

    private final Map<String, Map<String, JSONObject>> tables = new HashMap<>();
    private final Map<String, StoredObject> objects = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong counter = new AtomicLong();

    /** Users by id; each a JSONObject with at least "id". */
    public final Map<String, JSONObject> users = table("users");

    /** Session token to user id. */
    public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());

    /** {"courses":[],"groups":[],"sports":[],"targets":[]} from catalogue.json. */
    public final JSONObject catalogue = loadCatalogue();

    /**
     * A named table of JSON objects keyed by id, made on first use, in insertion order; route
     * groups keep their data here (table("feeds"), table("comments") ...).
     */
    public Map<String, JSONObject> table(String name) {
        synchronized (tables) {
            Map<String, JSONObject> table = tables.get(name);
            if (table == null) {
                table = Collections.synchronizedMap(new LinkedHashMap<>());
                tables.put(name, table);
            }
            return table;
        }
    }

    /** A copy of a table's rows, in insertion order. */
    public List<JSONObject> list(String name) {
        Map<String, JSONObject> table = table(name);
        synchronized (table) {
            return new ArrayList<>(table.values());
        }
    }

    /** A new id of 24 hex characters, as the app's ids; later ids sort after earlier ones. */
    public String newId() {
        return String.format("%08x%016x", System.currentTimeMillis() / 1000, counter.incrementAndGet());
    }

    /** Now in milliseconds, the unit of every created_at and time. */
    public long now() {
        return System.currentTimeMillis();
    }

    public JSONObject user(String id) {
        return id == null ? null : users.get(id);
    }

    /** The first user whose field equals the value (for example "phone"), or null. */
    public JSONObject findUser(String field, String value) {
        for (JSONObject user : list("users")) {
            if (value != null && value.equals(user.optString(field, null))) {
                return user;
            }
        }
        return null;
    }

    /** Starts a session for the user and returns its token. */
    public String newSession(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** The user id of a session token, or null. */
    public String userFor(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void endSession(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public StoredObject putObject(String bucket, String key, byte[] data, String contentType) {
        StoredObject object = new StoredObject(data, contentType, Response.etagOf(data), now());
        objects.put(bucket + "/" + key, object);
        return object;
    }

    /** The object stored under exactly this bucket and key, or null. */
    public StoredObject getObject(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    public StoredObject removeObject(String bucket, String key) {
        return objects.remove(bucket + "/" + key);
    }

    /** One object of a bucket. */
    public static class StoredObject {
        public final byte[] data;
        public final String contentType;
        public final String etag;
        public final long modified;

        public StoredObject(byte[] data, String contentType, String etag, long modified) {
            this.data = data;
            this.contentType = contentType;
            this.etag = etag;
            this.modified = modified;
        }
    }

    /**
     * Reads stubs/server/catalogue.json from the working directory, else catalogue.json beside
     * this class on the class path, else an empty catalogue.
     */
    private static JSONObject loadCatalogue() {
        try {
            Path file = Paths.get(CATALOGUE_FILE);
            String text = null;
            if (Files.isRegularFile(file)) {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = Store.class.getResourceAsStream("catalogue.json")) {
                    if (in != null) {
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
            JSONObject catalogue = text == null ? new JSONObject() : new JSONObject(text);
            for (String name : new String[] {"courses", "groups", "sports", "targets"}) {
                if (!catalogue.has(name)) {
                    catalogue.put(name, new JSONArray());
                }
            }
            return catalogue;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read the catalogue", e);
        }
    }
}
