/*
 * Handles SyncService replies for MeFragment. Message 0 always stops the refresh spinner. When
 * arg1 is 10, the "result" entry of its data bundle is cast to GetUserBack and bound to the
 * header. Other codes are ignored.
 */
package com.eldano.sportsman.ui.detail;

import android.os.Handler;
import android.os.Message;

import com.eldano.sportsman.network.user.GetUserBack;

class MeMessageHandler  extends Handler {
    final MeFragment fragment;

    MeMessageHandler(final MeFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            case 0:
                fragment.swipeRefresh.setRefreshing(false);
                if (inputMessage.arg1 == 10) {
                    GetUserBack userInfo = (GetUserBack) inputMessage.getData().get("result");
                    fragment.bindUser(userInfo);
                }

                break;
            default:
                break;
        }
    }
}
