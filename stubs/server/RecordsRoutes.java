// API stand-in (stubs/server): the manual sport log: the sport types from the catalogue with their
// ETag (RecordRequest), a check-in (History.Post) and the deletion of one item's records of a day
// (DeleteRecordRequest). A check-in is a row of the records table that SyncRoutes reads for the
// history and the total: type 100, item_id the sport's id, calories minutes × the sport's percal.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class RecordsRoutes implements Routes {

    /** A 1x1 green PNG, the placeholder of each sport's icon in the "videos" bucket. */
    private static final byte[] ICON = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNwXuAOAAJUASt8ma5FAAAAAElFTkSuQmCC");

    @Override
    public void register(ApiServer server) {
        Store store = server.getStore();
        JSONArray sports = store.catalogue.optJSONArray("sports");
        for (int i = 0; i < sports.length(); i++) {
            store.putObject("videos", sports.optJSONObject(i).optString("icon"), ICON, "image/png");
        }
        server.register("GET", "/v1/sports", request -> sports(store, request));
        server.register("POST", "/v1/records/checkin", request -> checkin(store, request));
        server.register("DELETE", "/v1/records/{id}/{date}", request -> delete(store, request));
    }

    private static Response sports(Store store, Request request) throws JSONException {
        request.requireUser();
        return Response.okWithETag(request, new JSONObject().put("results", store.catalogue.getJSONArray("sports")));
    }

    /** {name, record_id, time (min), weight, side, count}: 201 with the new record. */
    private static Response checkin(Store store, Request request) throws JSONException {
        String userId = request.requireUser();
        JSONObject entry = request.json();
        JSONObject sport = sport(store, entry.optString("record_id"));
        if (sport == null) {
            return Response.message(400, "unknown sport");
        }
        int minutes = entry.optInt("time");
        String name = entry.optString("name");
        long now = store.now();
        JSONObject record = new JSONObject()
                .put("id", store.newId())
                .put("user_id", userId)
                .put("item_id", sport.getString("id"))
                .put("type", 100)
                .put("name", name.isEmpty() ? sport.getString("name") : name)
                .put("image", sport.optString("icon"))
                .put("calories", (int) (minutes * sport.getDouble("percal")))
                .put("duration", minutes * 60)
                .put("count", entry.optInt("count"))
                .put("side", entry.optInt("side"))
                .put("weight", entry.optInt("weight"))
                .put("date", new SimpleDateFormat("yyyyMMdd").format(new Date(now)))
                .put("created_at", now);
        store.table("records").put(record.getString("id"), record);
        return Response.created(new JSONObject().put("results", record));
    }

    /** Removes the user's records of that plan or sport on that day (yyyyMMdd); 404 when none. */
    private static Response delete(Store store, Request request) throws JSONException {
        String userId = request.requireUser();
        int deleted = 0;
        for (JSONObject record : store.list("records")) {
            if (userId.equals(record.optString("user_id"))
                    && request.param("id").equals(record.optString("item_id"))
                    && request.param("date").equals(record.optString("date"))) {
                store.table("records").remove(record.getString("id"));
                deleted++;
            }
        }
        if (deleted == 0) {
            return Response.notFound();
        }
        return Response.ok(new JSONObject().put("deleted", deleted));
    }

    private static JSONObject sport(Store store, String id) {
        JSONArray sports = store.catalogue.optJSONArray("sports");
        for (int i = 0; sports != null && i < sports.length(); i++) {
            JSONObject sport = sports.optJSONObject(i);
            if (sport != null && id.equals(sport.optString("id"))) {
                return sport;
            }
        }
        return null;
    }
}
