package com.eldano.sportsman.ui.invite;

import android.content.DialogInterface;

import com.eldano.sportsman.R;

/**
 * Starts a LogoutTask behind a wait dialog when the logout confirmation dialog reports a click; it
 * does not check which button was pressed.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingFragment owner;

    LogoutConfirmListener(SettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.query.task(new LogoutTask(this).dialog(R.string.msg_wait));
    }
}
