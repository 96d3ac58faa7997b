package com.eldano.sportsman.ui.activity;

import com.eldano.sportsman.R;
import com.eldano.sportsman.social.ShareItem;

import org.json.JSONObject;

/**
 * The QQ get_user_info answer: prefills FillDataActivity with the QQ nickname, gender and avatar.
 */
class QqLoginListener extends com.eldano.sportsman.social.QqLoginListener {
	final FillDataActivity activity;

	QqLoginListener(FillDataActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void handleLoginResult(JSONObject object) {
		ShareItem profile = new ShareItem();
		profile.name = object.optString("nickname");
		// QQ says "女" or "男"
		profile.gender = "女".equals(object.optString("gender")) ? "f" : "m";
		profile.avatar = object.optString("figureurl_qq_2");
		activity.query.task(new ProfileLoadTask(new ProfileFetchListener(activity), profile).dialog(R.string.msg_loading));
	}
}
