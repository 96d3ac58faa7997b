/*
 * Starts a ClearCacheTask behind a wait dialog when the clear-cache confirmation dialog reports a
 * click; it does not check which button was pressed.
 */
package com.eldano.sportsman.ui.invite;

import android.content.DialogInterface;

import com.eldano.sportsman.R;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCacheFragment owner;

    ClearCacheConfirmListener(ClearCacheFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.query.task(new ClearCacheTask(this).dialog(R.string.msg_wait));
    }
}
