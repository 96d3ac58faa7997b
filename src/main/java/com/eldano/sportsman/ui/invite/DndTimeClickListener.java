/*
 * Handles a choice in the time-range dialog. It reads a "start-end" string from the clicked view's
 * tag and shows both halves in the fragment's time labels. If message do-not-disturb is on in
 * stored settings, it resubmits the setting with the new range through setMessageDnd.
 */
package com.eldano.sportsman.ui.invite;

import android.view.View;
import android.widget.Switch;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

class DndTimeClickListener implements View.OnClickListener {
    final NoticeSettingFragment owner;

    DndTimeClickListener(NoticeSettingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            String timeSettings = (String) v.getTag();
            // For example, a tag of "22:00-07:00" gives "22:00" and "07:00"; a tag with no dash
            // makes range[1] throw, and the catch below reports it.
            String[] range = timeSettings.split("-");
            owner.startTimeView.setText(range[0]);
            owner.endTimeView.setText(range[1]);
            int messageSet = MyApplication.getInstance().getSettings()
                    .getJSONObject("messages_dnd")
                    .getInt("set");
            // When DND is off, only the labels change; onCheckedChanged later reads them when the
            // switch is turned on.
            if (messageSet > 0) {
                Switch messageSettingSw = (Switch) owner.query.v(R.id.messageSettingSw).getView();
                owner.setMessageDnd(messageSettingSw, messageSet > 0, range[0], range[1]);
            }
        } catch (Exception e) {
            Logger.reportError(e);
        }
    }
}
