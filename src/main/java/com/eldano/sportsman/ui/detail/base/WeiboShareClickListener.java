package com.eldano.sportsman.ui.detail.base;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.feed.FeedBack;
import com.eldano.sportsman.social.WeiboShareClient;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Posts the feed link and photo to Weibo using the stored token. If the session is invalid, SDK
 * setup is started instead.
 */
class WeiboShareClickListener implements ActionSheetCallback {

	final FeedAdapter owner;

	private final FeedBack feedBack;

	WeiboShareClickListener(FeedAdapter owner, FeedBack feedBack) {
		this.owner = owner;
		this.feedBack = feedBack;
	}

	@Override
	public void onItemSelected(int index) {
		Oauth2AccessToken accessToken = ImageUtil.loadAccessToken();
		if (accessToken.isSessionValid()) {
			String text = "我分享了一张照片";
			// Your own feeds use the generic text, while others' feeds name the author.
			if (!MyApplication.getInstance().getLoginUserId().equals(feedBack.userId)) {
				text = "我分享了一张" + feedBack.name + "的照片";
			}
			// The link is appended with no separator, and the whole text is then wrapped by the
			// share_status_feed format.
			text += "http://www.photofeed.example/share/feed.html?fid=" + feedBack.feedId;
			text = owner.context.getString(R.string.share_status_feed, text);
			WeiboShareClient shareClient = new WeiboShareClient(owner.context, "YOUR_WEIBO_APP_KEY", accessToken);
			shareClient.share(text, OssClientBase.ossHttpUrlByBucket(feedBack.photo, "GET",
					"feeds"), null, null, null, new WeiboShareRequestListener(this));
		} else {
			// With an invalid session and a context that is not an OpenActivity, the tap does
			// nothing.
			if (owner.context instanceof OpenActivity) {
				((OpenActivity) owner.context).initSdks();
			}
		}
	}
}
