package com.eldano.sportsman.network.feed;

import com.eldano.sportsman.network.param.ApiRequest;
import com.eldano.sportsman.network.param.HeaderBuilder;
import com.eldano.sportsman.network.param.PathSegment;
import com.eldano.sportsman.util.Logger;

import java.util.concurrent.CountDownLatch;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get feeds detail.</br>
 * </br>
 * Issue: /feeds/:feed_id</br>
 * </br>
 */
public final class FeedDetailRequest extends ApiRequest {
	private String feedId;

	public FeedDetailRequest(String apiUrl, CountDownLatch signal, String feedId) {
		super(apiUrl, signal);
		this.feedId = feedId;
	}

	public Header[] buildHeaders() {
		return new HeaderBuilder().addSessionToken(getSessionToken()).build();
	}

	@Override
	protected String getPath() {
		return new PathSegment("feeds", this.feedId).toString();
	}

	/**
	 * Returns one parsed feed. Returns null when the body is missing, when the status is neither
	 * 200 nor 401, or when a required key is absent or has the wrong type.
	 */
	public FeedBack getFeedDetail() {
		try {
			int status = getResponse().getStatusCode();
			setStatusCode(status);
			JSONObject result = getResponse().getJson();

			if (result == null) {
				return null;
			}

			switch (status) {

			case HttpStatus.SC_OK:
				JSONObject mylike = result.getJSONObject("results");
				FeedBack mf = new FeedBack();
				mf.feedId = mylike.getString("feed_id");
				mf.avatar = mylike.getString("avatar");
				// optString without a fallback gives an empty string when the key is missing, so
				// both counts are optional. "is_liked" must be a boolean and "role" an int.
				mf.commentsCount = mylike.optString("comments_count");
				mf.description = mylike.getString("description");
				mf.name = mylike.getString("name");
				mf.photo = mylike.getString("photo");
				mf.userId = mylike.getString("user_id");
				mf.createdAt = mylike.getString("created_at");
				mf.likesCount = mylike.optString("likes_count");
				mf.liked = mylike.getBoolean("is_liked");
				mf.relation = mylike.getString("relation");
				mf.role = mylike.getInt("role");	
				
				// The likes, tags and comments arrays are each optional. An absent array leaves
				// that collection empty. One bad entry inside an array fails the whole feed.
				JSONArray likearr = mylike.optJSONArray("likes_arr");
				if (likearr != null) {
					int len = likearr.length();
					for (int i = 0; i < len; ++i) {
						JSONObject like = likearr.getJSONObject(i);
						LikeInfo info = new LikeInfo(like.getString("user_id"), like.getString("avatar"));
						mf.addLike(info);
					}
				}
				
				JSONArray tags = mylike.optJSONArray("tags");
				if (tags != null) {
					int len = tags.length();
					for (int i = 0; i < len; ++i) {
						JSONObject obj = tags.getJSONObject(i);
						TagInfo info = new TagInfo();
						info.name = obj.getString("name");
						info.type = obj.getInt("type");
						// x and y arrive as strings and must hold a number Float.valueOf accepts.
						info.x = Float.valueOf(obj.getString("x"));
						info.y = Float.valueOf(obj.getString("y"));
						// A tag without "direction" gets "right", and one without "user_id" gets
						// an empty string.
						info.direction = obj.optString("direction", "right");
						info.userId = obj.optString("user_id");
						mf.addTag(info);
					}
				}
				
				JSONArray comments = mylike.optJSONArray("comments_arr");
				if (comments != null) {
					int len = comments.length();
					for (int i = 0; i < len; ++i) {
						JSONObject obj = comments.getJSONObject(i);
						CommentInfo info = new CommentInfo();
						info.setAvatar(obj.getString("avatar"));
						info.setContent(obj.getString("content"));
						info.setName(obj.getString("name"));
						info.setCreatedAt(obj.getString("created_at"));
						// "to_user" is optional, but "to_user_name" is required on every comment.
						info.setToUser(obj.optString("to_user"));
						info.setUserId(obj.getString("user_id"));
						info.setId(obj.getString("id"));
						info.setToUserName(obj.getString("to_user_name"));
						mf.addComment(info);
					}
				}

				return mf;

			case HttpStatus.SC_UNAUTHORIZED:
				String message = result.getString("message");
				Logger.logDebug("GetPlan", message);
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
