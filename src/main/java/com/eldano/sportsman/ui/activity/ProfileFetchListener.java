/*
 * Receives the Weibo profile response as text and parses it into a ShareItem. It then runs
 * ProfileLoadTask through the activity's query, showing a loading dialog while it works.
 */
package com.eldano.sportsman.ui.activity;

import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.eldano.sportsman.R;
import com.eldano.sportsman.social.ShareItem;

class ProfileFetchListener implements RequestListener {
  final FillDataActivity activity;

  ProfileFetchListener(FillDataActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onComplete(String response) {
    // Skipped when the response is empty or query is null. Errors are ignored.
    if (activity.query != null && !TextUtils.isEmpty(response)) {
        ShareItem shareItem = ShareItem.parse(response);
        activity.query.task(new ProfileLoadTask(this, shareItem).dialog(R.string.msg_loading));
      }
  }

  @Override
  public void onWeiboException(WeiboException e) {
  }
}
