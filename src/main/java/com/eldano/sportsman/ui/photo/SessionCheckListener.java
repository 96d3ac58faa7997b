/*
 * Guards the Weibo share checkbox. Ticking it loads the stored Weibo access token. If that session
 * is not valid, the box is unticked again, and when the host context is an OpenActivity its SDK
 * setup is started. Unticking does nothing.
 */
package com.eldano.sportsman.ui.photo;

import android.widget.CompoundButton;

import com.eldano.sportsman.ui.activity.OpenActivity;
import com.eldano.sportsman.util.ImageUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

class SessionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PublishFragment fragment;

    SessionCheckListener(final PublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Oauth2AccessToken mAccessToken = ImageUtil.loadAccessToken();
            if (!mAccessToken.isSessionValid()) {
                buttonView.setChecked(false);
                if (fragment.context instanceof OpenActivity) {
                    ((OpenActivity) fragment.context).initSdks();
                }
            }
        }
    }
}
