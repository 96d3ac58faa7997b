/*
 * Runs in the background to send the at_alert notification flag to the server, then, back on the
 * UI side, either stores the flag locally or undoes the switch change. backgroundWork calls
 * submitAtAlert, which writes the flag into the settings object and sends the whole object as a
 * PUT body. It then blocks on a one-count latch until that latch is released and returns a status
 * code. callback hands that code to onResult, which saves settings on HTTP 200 and otherwise shows
 * a no-network toast and flips the switch back.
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
import com.eldano.sportsman.util.DialogHelper.ToastUtil;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

class AtAlertTask extends CocoTask {
    final NoticeSettingFragment owner;
    private final boolean enabled;
    private final CompoundButton switchView;
    /**
     * Captured when the task is built; submitAtAlert and onResult both write at_alert into this
     * same object.
     */
    JSONObject settings = MyApplication.getInstance().getSettings();

    AtAlertTask(NoticeSettingFragment owner, boolean valueSet, CompoundButton switchView) {
        this.owner = owner;
        this.enabled = valueSet;
        this.switchView = switchView;
    }

    @Override
    public Object backgroundWork() {
        return submitAtAlert();
    }

    @Override
    public void callback(Object result) {
        // The cast expects an Integer or null; null comes from the exception paths in
        // submitAtAlert.
        onResult((Integer) result);
    }

    public void onResult(Integer result) {
        // The null check comes before the comparison so unboxing cannot throw; a 500 or a null
        // result both take the else branch.
        if (result != null && result == HttpURLConnection.HTTP_OK) {
            try {
                if (enabled) {
                    settings.put("at_alert", 1);
                } else {
                    settings.put("at_alert", 0);
                }
                // Persisted only once the server has answered 200.
                MyApplication.getInstance().saveSettings(settings);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        } else {
            ToastUtil.makeText(owner.context, R.string.dialog_no_network, Toast.LENGTH_SHORT)
                    .show();
            // Puts the switch back where it was before the toggle, e.g. enabled true leaves it
            // unchecked.
            switchView.setChecked(!enabled);
        }
    }

    public Integer submitAtAlert() {
        // A count of one means the await below returns only after a single countDown on this
        // latch, which is handed to SettingsPut.
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        SettingsPut settingsPut = new SettingsPut("https://api.app.example:443/v1", latch);
        connector.setHeaders(settingsPut.buildHeaders());
        try {
            if (enabled) {
                // The flag must be written before buildBody, because the body is serialized from
                // the whole settings object.
                settings.put("at_alert", 1);
            } else {
                settings.put("at_alert", 0);
            }
            connector.newFetchTask(settingsPut.buildUrl(null),
                    settingsPut.buildBody(settings),
                    HttpMethod.HttpPut,
                    settingsPut.getResponse());
            latch.await();
            // Read only after the latch is released, so the request has finished by the time its
            // status is taken.
            return settingsPut.putSettings();
        } catch (JSONException e) {
            Logger.reportError(e);
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        // Null stands for a JSON error or an interruption, and onResult handles it as a network
        // failure.
        return null;
    }
}
