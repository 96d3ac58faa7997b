// API stand-in (stubs/server): pages a list as the app asks for it:
// ?offset=<created_at of the last item>&limit=N&lastid=<id of the last item>, the first page
// with offset=0&lastid=0.
package server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Paging {

    public static final int DEFAULT_LIMIT = 20;

    private Paging() {
    }

    /** A page of the items by their "created_at" and "id". */
    public static JSONArray page(Collection<JSONObject> items, Request request) {
        return page(items, request, "created_at", "id");
    }

    /**
     * A page of the items, newest first by timeKey (milliseconds, number or numeric string),
     * ties by idKey, newest first: all from the start when offset is 0, else those after the
     * item (offset, lastid); at most limit of them.
     */
    public static JSONArray page(Collection<JSONObject> items, Request request, String timeKey, String idKey) {
        int limit = request.queryInt("limit", DEFAULT_LIMIT);
        return page(items, request.queryLong("offset", 0), request.query("lastid", "0"),
                limit > 0 ? limit : DEFAULT_LIMIT, timeKey, idKey);
    }

    public static JSONArray page(Collection<JSONObject> items, long offset, String lastId, int limit,
            String timeKey, String idKey) {
        List<JSONObject> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> {
            int byTime = Long.compare(time(b, timeKey), time(a, timeKey));
            return byTime != 0 ? byTime : b.optString(idKey).compareTo(a.optString(idKey));
        });
        JSONArray page = new JSONArray();
        for (JSONObject item : sorted) {
            if (page.length() >= limit) {
                break;
            }
            long time = time(item, timeKey);
            boolean older = time < offset || (time == offset && item.optString(idKey).compareTo(lastId) < 0);
            if (offset == 0 || older) {
                page.put(item);
            }
        }
        return page;
    }

    private static long time(JSONObject item, String key) {
        try {
            return Long.parseLong(item.optString(key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
