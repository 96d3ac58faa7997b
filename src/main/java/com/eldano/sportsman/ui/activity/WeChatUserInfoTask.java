/*
 * Sends the activity's userName as the openid, beside the given token, so userName must hold the
 * WeChat open id. The answer is mapped onto a ShareItem. callback hands that item to
 * ProfileLoadTask, with a ProfileFetchListener, behind a loading dialog. A failed fetch changes
 * nothing on screen and shows no message.
 */
package com.eldano.sportsman.ui.activity;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.param.JsonResponseHandler;
import com.eldano.sportsman.social.ShareItem;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Reads the WeChat user's profile (sns/userinfo) and prefills FillDataActivity with it.
 */
class WeChatUserInfoTask extends CocoTask {
	final FillDataActivity activity;
	private final String openToken;

	WeChatUserInfoTask(FillDataActivity activity, String openToken) {
		this.activity = activity;
		this.openToken = openToken;
	}

	@Override
	public Object backgroundWork() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		JsonResponseHandler response = new JsonResponseHandler(latch);
		new ApiConnector().newFetchTask("https://api.weixin.qq.com/sns/userinfo?access_token=" + openToken
				+ "&openid=" + activity.userName, null, HttpMethod.HttpGet, response);
		latch.await();
		JSONObject json = response.getJson();
		if (response.getStatusCode() != 200 || json == null) {
			return null;
		}
		ShareItem profile = new ShareItem();
		// optString gives "" for a missing field, so absent values come through empty rather than
		// null.
		profile.name = json.optString("nickname");
		// WeChat's sex: 1 male, 2 female
		profile.gender = json.optInt("sex") == 2 ? "f" : "m";
		profile.avatar = json.optString("headimgurl");
		return profile;
	}

	@Override
	public void callback(Object result) {
		super.callback(result);
		// A null result, from a failed fetch, leaves the form as it was.
		if (result != null) {
			activity.query.task(new ProfileLoadTask(new ProfileFetchListener(activity), (ShareItem) result)
					.dialog(R.string.msg_loading));
		}
	}
}
