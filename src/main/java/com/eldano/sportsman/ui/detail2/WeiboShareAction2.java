/*
 * Shares the host fragment's current feed to Weibo when an action sheet item is chosen, whatever
 * its position. With a valid saved token it builds the share text, choosing a plain photo wording
 * when the logged-in user owns the feed and the author's name otherwise. It appends the share
 * link, then uploads the text with the photo's address, sending the result to a
 * PraiseRequestListener. Without a valid session it asks OpenActivity to set up its SDKs, or does
 * nothing when the host context is some other type.
 */
package com.eldano.sportsman.ui.detail2;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.OssClientBase;
import com.eldano.sportsman.social.WeiboShareClient;
import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.ui.dialog.ActionSheetCallback;
import com.eldano.sportsman.util.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class WeiboShareAction2 implements ActionSheetCallback {

    final PhotoInfoFragment host;

    WeiboShareAction2(PhotoInfoFragment host) {
        this.host = host;
    }

    @Override
    public void onItemSelected(int position) {
        Oauth2AccessToken token = ImageUtil.loadAccessToken();
        if (token.isSessionValid()) {
            WeiboShareClient client = new WeiboShareClient(host.context,
                    "YOUR_WEIBO_APP_KEY", token);
            String shareUrl = "http://www.photoshare.example/share/feed.html?fid=" + host.feedBack.feedId;
            String content = "我分享了一张";
            // Compares the logged-in user's id with the feed owner's id to pick the wording.
            if (MyApplication.getInstance().getLoginUserId().equals(host.feedBack.userId)) {
                content += "照片";
            } else {
                content += host.feedBack.name + "的照片";
            }
            // The link is joined straight onto the text with no separator.
            content = content.concat(shareUrl);

            String imageUrl = OssClientBase.ossHttpUrlByBucket(host.feedBack.photo, "GET",
                    "feeds");
            // The combined text is inserted into the persional_weibo_msg string resource before
            // upload; the three null arguments are passed unset.
            client.uploadUrlText(host.getString(R.string.persional_weibo_msg, content),
                    imageUrl, null, null, null,
                    new PraiseRequestListener(this));
        } else if (host.context instanceof OpenActivity) {
            ((OpenActivity) host.context).initSdks();
        }
    }
}
