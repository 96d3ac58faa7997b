/*
 * Turns update-check results from the Umeng update agent into short toasts shown with the about
 * fragment's context.
 */
package com.eldano.sportsman.ui.invite;

import android.widget.Toast;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResponseListener implements UmengUpdateListener {
    final AboutFragment owner;

    UpdateResponseListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Each status handled here has its own message resource; any other status, including 2,
        // shows nothing.
        switch (updateStatus) {
        case 0:
            ToastUtil.makeText(owner.context, R.string.msg_there_is_update, Toast.LENGTH_SHORT).show();
            break;
        case 1:
            ToastUtil.makeText(owner.context, R.string.msg_current_is_lastest, Toast.LENGTH_SHORT).show();
            break;
        case 3:
            ToastUtil.makeText(owner.context, R.string.msg_update_timeout, Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
