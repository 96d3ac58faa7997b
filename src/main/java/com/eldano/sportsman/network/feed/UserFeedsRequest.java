/*
 * Fetches one user's feeds through a path of a feeds segment followed by a user segment carrying
 * the user id, with the session token in the headers. For a 200 reply, getUserFeeds builds one
 * Myfeed per entry of "results" from its feed_id, photo and created_at strings, keeping server
 * order. A missing body, any other status or an entry lacking one of those keys yields null.
 */
package com.eldano.sportsman.network.feed;

import com.eldano.sportsman.network.user.Myfeed;
import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get a user's feeds. </br>
 * </br>
 * Issue: /feeds/user/:user_id</br>
 * </br>
 */
public final class UserFeedsRequest extends ApiRequest {
	private String userId;

	public UserFeedsRequest(String apiUrl, CountDownLatch signal,
			String userId) {
		super(apiUrl, signal);
		this.userId = userId;
	}

	public Header[] buildHeaders() {
		return new HeaderBuilder().addSessionToken(getSessionToken()).build();
	}

	@Override
	protected String getPath() {
		// The user id rides on the second segment; the first segment has none.
		PathSegment seg1 = new PathSegment("feeds", null);
		PathSegment seg2 = new PathSegment("user", userId);
		seg1.setNext(seg2);
		return seg1.toString();
	}

	public List getUserFeeds() {
		try {
			int status = getResponse().getStatusCode();
			setStatusCode(status);
			JSONObject result = getResponse().getJson();

			if (result == null) {
				return null;
			}

			switch (status) {

			case HttpStatus.SC_OK:
				JSONArray jsonArray = result.getJSONArray("results");
				int length = jsonArray.length();
				// Example: two results give a two-element list, and an empty array gives an empty
				// list rather than null.
				List<Myfeed> list = new ArrayList<Myfeed>(length);

				for (int i = 0; i < length; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);

					Myfeed item = new Myfeed(jsonObj.getString("feed_id"),
							jsonObj.getString("photo"),
							jsonObj.getString("created_at"));

					list.add(item);
				}

				return list;

			case HttpStatus.SC_UNAUTHORIZED:
				// A 401 body without "message" throws and is reported by the catch. The result is
				// null either way.
				String message = result.getString("message");
				Logger.logDebug("GetUserfeed", message);
				return null;

			default:
				return null;

			}
		} catch (JSONException e) {
			Logger.reportError(e);
		}

		return null;
	}

}
