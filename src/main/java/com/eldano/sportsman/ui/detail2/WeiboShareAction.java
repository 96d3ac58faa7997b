/*
 * Shares a tag's detail to Weibo when an action-sheet item is chosen, using a stored access token.
 * With a valid token it posts text built from createdAt plus the cover URL and reports the outcome
 * through WeiboShareListener. Without one it only starts SDK setup on OpenActivity, and nothing is
 * posted on that tap.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.network.tag.TagDetail;
import com.eldano.sportsman.social.WeiboShareClient;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class WeiboShareAction implements ActionSheetCallback {   

	private final TagDetail feed;

	WeiboShareAction(final TagInfoFragment f, final TagDetail ff) {
		fragment = f;
		feed = ff;
	}

	final TagInfoFragment fragment;

	@Override
	public void onItemSelected(final int which) {
		Oauth2AccessToken mAccessToken = ImageUtil.loadAccessToken();
		if (mAccessToken.isSessionValid()) {    	
			WeiboShareClient weibo = new WeiboShareClient(fragment.context, "YOUR_WEIBO_APP_KEY", mAccessToken);
			weibo.uploadUrlText(fragment.getString(R.string.share_weibo_feed, feed.createdAt),    			
					OssClientBase.ossHttpUrlByBucket(feed.cover, "GET", "feeds"), 
					null, null, null, new WeiboShareListener(this));
		} else {
			if(fragment.context instanceof OpenActivity) {
				((OpenActivity)fragment.context).initSdks();
			}
		}

	}
}
