/*
 * Parses the discovery users response into User objects in a SparseArray keyed by position, with
 * the same status handling as the events request: 200 parses "results", 401 logs the message, and
 * other codes give null. After a successful parse it keeps the results array as text in json, the
 * shape DiscoveryCache.getUsers reads. The cache reads back only user_id, name, avatar, role and
 * photo. Headers carry the stored ETag and the session token.
 */
package com.eldano.sportsman.network.discovery;

import android.util.SparseArray;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersRequest extends ApiRequest {
    /**
     * Null until a 200 response parses fully; a JSONException leaves both this field and the
     * result null.
     */
    public String json;

    public UsersRequest(String url, CountDownLatch latch) {
        super(url, latch);
    }

    @Override
    protected String getPath() {
        return new PathSegment("discovery", "users").toString();
    }

    public SparseArray fetchUsers() {
        SparseArray array = null;
        try {
            int code = getResponse().getStatusCode();
            setStatusCode(code);
            JSONObject json = getResponse().getJson();
            if (json != null) {
                switch (code) {
                    case 200:
                        JSONArray users = json.getJSONArray("results");
                        final int count = users.length();
                        // Capacity matches the entry count, and keys 0..count-1 are appended in
                        // order.
                        SparseArray result = new SparseArray(count);
                        for (int i = 0; i < count; i++) {
                            JSONObject object = users.getJSONObject(i);
                            User user = new User();
                            user.userId = object.getString("user_id");
                            user.name = object.getString("name");
                            user.avatar = object.getString("avatar");
                            user.role = object.getInt("role");
                            user.gender = object.getInt("gender");
                            user.description = object.getString("description");
                            user.createdAt = object.getString("created_at");
                            // photo is the only optional field; every other field is required, so
                            // one incomplete user drops the whole list.
                            user.photo = object.optString("photo", "");

                            result.append(i, user);
                        }

                        this.json = users.toString();
                        array = result;
                        break;
                    case 401:
                        Logger.logDebug("GetDuser", json.getString("message"));
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }

        return array;
    }

    public Header[] buildHeaders() {
        HeaderBuilder builder = new HeaderBuilder();
        return builder.addEtag(getEtag()).addSessionToken(getSessionToken()).build();
    }
}
