/*
 * Shows notification settings: switches for message do-not-disturb, @ alerts and comment alerts,
 * plus start and end labels for the DND window. initViews seeds the switches and labels from the
 * application settings JSON and then attaches listeners. onCheckedChanged compares each new switch
 * state with the stored value and, when they differ, starts DndSaveTask, AtAlertTask or
 * CommentAlertTask behind a submit dialog. Tapping either time label opens a TimeRangeDialog whose
 * DndTimeClickListener writes into startTimeView and endTimeView.
 */
package com.eldano.sportsman.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.ui.dialog.TimeRangeDialog;
import com.eldano.sportsman.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Package-visible so DndTimeClickListener can set the chosen start time, which setMessageDnd
     * later reads back.
     */
    TextView startTimeView;
    TextView endTimeView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerBack:
                getActivity().finish();
                break;
            // Both labels open the same dialog, which picks the whole range at once.
            case R.id.dialogStartTime:
            case R.id.dialogEndTime:
                showTimeDialog();
                break;
            default:
                break;
        }
    }

    private void showTimeDialog() {
        TimeRangeDialog dialog = TimeRangeDialog.create(new DndTimeClickListener(this));
        BaseDialogFragment.showDialog(getFragmentManager(), dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notice_setting;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) throws JSONException {
        query.v(R.id.headerTitle).text(R.string.my_notice_setting);
        query.v(R.id.headerBack).visible().clicked(this);
        JSONObject data = MyApplication.getInstance().getSettings();
        // Settings must hold a messages_dnd object with an int "set", plus top-level at_alert and
        // comment_alert; a missing key throws JSONException out of initViews.
        int messageSet = data.getJSONObject("messages_dnd")
                .getInt("set");
        Switch messageSettingSw = (Switch) rootView.findViewById(R.id.messageSettingSw);
        Switch noticeSettingSw = (Switch) rootView.findViewById(R.id.noticeSettingSw);
        query.v(R.id.commentSettingTv).text(R.string.comment_notice_setting);
        Switch atSettingSw = (Switch) rootView.findViewById(R.id.atSettingSw);
        Switch commentSettingSw = (Switch) rootView.findViewById(R.id.commentSettingSw);
        String messageDndStart = data.getJSONObject("messages_dnd")
                .optString("start", "00:00");
        String messageDndEnd = data.getJSONObject("messages_dnd")
                .optString("end", "00:00");
        // Checked states are set before the listeners are attached, so seeding the switches does
        // not fire onCheckedChanged or send requests.
        messageSettingSw.setChecked(messageSet > 0);
        atSettingSw.setChecked(data.getInt("at_alert") > 0);
        commentSettingSw.setChecked(data.getInt("comment_alert") > 0);
        messageSettingSw.setOnCheckedChangeListener(this);
        noticeSettingSw.setOnCheckedChangeListener(this);
        atSettingSw.setOnCheckedChangeListener(this);
        commentSettingSw.setOnCheckedChangeListener(this);
        startTimeView = (TextView) query.id(R.id.dialogStartTime)
                .clicked(this)
                .text(messageDndStart).getView();
        endTimeView = (TextView) query.id(R.id.dialogEndTime)
                .clicked(this)
                .text(messageDndEnd).getView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean valueSet) {
        int id = buttonView.getId();
        JSONObject data = MyApplication.getInstance().getSettings();
        try {
            // A request goes out only when the new state differs from the stored one; for example,
            // stored at_alert 1 with the switch set to true sends nothing.
            if (id == R.id.messageSettingSw &&
                    valueSet != data.getJSONObject("messages_dnd").getInt("set") > 0) {
                // The DND window is taken from the labels, which reflect the last range chosen in
                // the dialog.
                setMessageDnd(buttonView,
                        valueSet,
                        startTimeView.getText().toString(),
                        endTimeView.getText().toString());
            }

            if (id == R.id.atSettingSw &&
                    valueSet != data.getInt("at_alert") > 0) {
                setAtAlert(buttonView, valueSet);
            }

            // Each branch tests its own id, so at most one task starts per change.
            if (id == R.id.commentSettingSw &&
                    valueSet != data.getInt("comment_alert") > 0) {
                setCommentAlert(buttonView, valueSet);
            }
        } catch (JSONException e) {
            Logger.reportError(e);
        }
    }

    private void setCommentAlert(CompoundButton buttonView, boolean valueSet) {
        CommentAlertTask task = new CommentAlertTask(this, valueSet, buttonView);
        query.task(task.dialog(R.string.dialog_submit));
    }

    private void setAtAlert(CompoundButton buttonView, boolean valueSet) {
        AtAlertTask task = new AtAlertTask(this, valueSet, buttonView);
        query.task(task.dialog(R.string.dialog_submit));
    }

    /**
     * Package-visible and final so DndTimeClickListener can resubmit the window after a new range
     * is picked.
     */
    final void setMessageDnd(CompoundButton buttonView, boolean valueSet, String start, String end) {
        DndSaveTask task = new DndSaveTask(this, valueSet, start, end, buttonView);
        query.task(task.dialog(R.string.dialog_submit));
    }

    @Override
    protected String getPageName() {
        return "NoticeSettingFragment";
    }
}
