/*
 * Saves the do-not-disturb notification setting to the server and then stores it locally. The
 * background step writes set, start and end into the messages_dnd object of the settings field,
 * sends the settings in a PUT and blocks until the request's latch is released. The callback then
 * either saves those settings through MyApplication or, on any status other than 200, shows an
 * error and puts the toggle back to the stored value.
 */
package com.eldano.sportsman.ui.invite;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.feedback.SettingsPut;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.DialogHelper.ToastUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

class DndSaveTask extends CocoTask {
    final NoticeSettingFragment owner;
    private final boolean dndEnabled;
    private final String startTime;
    private final String endTime;
    /**
     * The switch the user flipped; it is reset only when saving fails.
     */
    private final CompoundButton toggle;
    /**
     * Read when the task is constructed; if it lacks messages_dnd, getJSONObject throws, status
     * stays null and the save counts as failed.
     */
    JSONObject settings = MyApplication.getInstance().getSettings();

    DndSaveTask(NoticeSettingFragment owner, boolean dndEnabled, String startTime, String endTime, CompoundButton toggle) {
        this.owner = owner;
        this.dndEnabled = dndEnabled;
        this.startTime = startTime;
        this.endTime = endTime;
        this.toggle = toggle;
    }

    @Override
    public Object backgroundWork() {
        return sendDndRequest();
    }

    @Override
    public void callback(Object result) {
        onDndSaved((Integer) result);
    }

    public void onDndSaved(Integer responseCode) {
        // Null means the request step threw, so it is handled like any non-200 status.
        if (responseCode != null && responseCode == 200) {
            try {
                if (dndEnabled) {
                    // set is stored as 1 or 0, not as a boolean.
                    settings.getJSONObject("messages_dnd").put("set", 1);
                } else {
                    settings.getJSONObject("messages_dnd").put("set", 0);
                }
                settings.getJSONObject("messages_dnd").put("start", startTime).put("end", endTime);

                // JSON errors here are only reported; the server has already accepted the values.
                MyApplication.getInstance().saveSettings(settings);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        } else {
            ToastUtil.makeText(owner.context, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();

            // rollback dnd setting after failing to save it.
            boolean dndEnabled = false;
            // Reads the settings from the application again; if messages_dnd or set cannot be
            // read, the toggle ends up off.
            JSONObject settings = MyApplication.getInstance().getSettings();
            try {
                if (settings.getJSONObject("messages_dnd").getInt("set") == 1) {
                    dndEnabled = true;
                }
            } catch (Exception e) {
                Logger.reportError(e);
            }
            toggle.setChecked(dndEnabled);
        }
    }

    public Integer sendDndRequest() {
        Integer status = null;
        // One count: the background thread waits until SettingsPut releases it, then reads the
        // status from put.
        CountDownLatch cdl = new CountDownLatch(1);
        ApiConnector apiConnector = new ApiConnector();
        SettingsPut put = new SettingsPut("https://api.service.example:443/v1", cdl);
        apiConnector.setHeaders(put.buildHeaders());
        try {
            if (dndEnabled) {
                settings.getJSONObject("messages_dnd").put("set", 1);
            } else {
                settings.getJSONObject("messages_dnd").put("set", 0);
            }
            settings.getJSONObject("messages_dnd").put("start", startTime).put("end", endTime);

            apiConnector.newFetchTask(put.buildUrl(null), put.buildBody(settings), HttpMethod.HttpPut, put.getResponse());
            // The wait has no timeout.
            cdl.await();
            // status stays null if either the JSON edit or the wait throws.
            status = put.putSettings();
        } catch (JSONException ex) {
            Logger.reportError(ex);
        } catch (InterruptedException ex) {
            Logger.reportError(ex);
        }
        return status;
    }
}
