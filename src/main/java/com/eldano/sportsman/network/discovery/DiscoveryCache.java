/*
 * Rebuilds discovery users and events from JSON strings saved in the application's user values
 * under "revent" and "ruser". The constructor reads both strings once. getUsers and getEvents
 * parse them again on each call into SparseArrays keyed by array position, so key 0 is the first
 * stored entry. Each getter returns null when its string was never saved and lets JSONException
 * reach the caller, so one malformed entry fails the whole list.
 */
package com.eldano.sportsman.network.discovery;

import android.util.SparseArray;

import com.eldano.sportsman.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryCache {
    public String eventsJson;
    public String usersJson;

    public DiscoveryCache() {
        loadCache();
    }

    /**
     * The values are read only here, so changes to the stored strings are not seen until a new
     * cache is built.
     */
    private void loadCache() {
        eventsJson = MyApplication.getInstance().getUserValue("revent");
        usersJson = MyApplication.getInstance().getUserValue("ruser");
    }

    public SparseArray getUsers() throws JSONException {
        if (usersJson != null) {
            JSONArray array = new JSONArray(usersJson);
            int count = array.length();
            // Keys run 0..count-1 in order, so append always adds at the end; three stored users
            // give keys 0, 1 and 2.
            final SparseArray result = new SparseArray(count);

            for (int i=0; i<count; i++) {
                JSONObject json = array.getJSONObject(i);
                User user = new User();
                user.userId = json.getString("user_id");
                user.name = json.getString("name");
                user.avatar = json.getString("avatar");
                user.role = json.getInt("role");
                // Only photo is optional here; a stored user missing user_id, name, avatar or role
                // throws.
                user.photo = json.optString("photo", "");
                result.append(i, user);
            }

            return result;
        } else {
            return null;
        }
    }

    public SparseArray getEvents() throws JSONException {
        if (eventsJson != null) {
            JSONArray array = new JSONArray(eventsJson);
            int count = array.length();
            // Unlike EventsRequest, cover is read with getString here, so a stored event without
            // cover throws JSONException.
            final SparseArray<Event> result = new SparseArray<Event>(2);

            for (int i=0; i<count; i++) {
                Event event = new Event();
                JSONObject json = array.getJSONObject(i);
                EventInfo info = new EventInfo();
                info.id = json.getString("id");
                info.cover = json.getString("cover");
                info.name = json.getString("name");
                info.type = json.getInt("type");
                event.info = info;

                JSONArray feeds = json.getJSONArray("feeds");
                int num = feeds.length();

                for (int j=0; j<num; j++) {
                    JSONObject temp = feeds.getJSONObject(j);
                    Feed feed = new Feed();
                    feed.id = temp.getString("feed_id");
                    feed.photo = temp.getString("photo");
                    feed.createdAt = temp.getString("created_at");
                    event.feeds.add(feed);
                }

                result.append(i, event);
            }

            return result;
        } else {
            return null;
        }
    }

}
