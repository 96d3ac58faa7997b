/*
 * Sends the comment_alert flag to the server in the background, then either saves the new value or
 * reverts the switch that triggered it. submitCommentAlert puts the flag into the settings object
 * and PUTs the full object. It then waits on a one-count latch and returns the status code.
 * onResult saves settings only on HTTP 200; a null or other code brings a no-network toast and
 * resets the switch to its earlier state.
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

class CommentAlertTask extends CocoTask {
    final NoticeSettingFragment owner;
    JSONObject settings;
    private final boolean enabled;
    private final CompoundButton switchView;

    CommentAlertTask(NoticeSettingFragment owner, boolean valueSet, CompoundButton switchView) {
        // Fetched in the constructor; the background request and onResult both modify this one
        // instance.
        settings = MyApplication.getInstance().getSettings();
        this.owner = owner;
        this.enabled = valueSet;
        this.switchView = switchView;
    }

    @Override
    public Object backgroundWork() throws JSONException {
        return submitCommentAlert();
    }

    @Override
    public void callback(Object result) {
        // The cast expects an Integer or null, where null is the caught-failure return of
        // submitCommentAlert.
        onResult((Integer) result);
    }

    public void onResult(Integer result) {
        // A null check first prevents an unboxing exception; any code other than 200, such as 404,
        // is treated as a failure.
        if (result != null && result == HttpURLConnection.HTTP_OK) {
            try {
                if (enabled) {
                    settings.put("comment_alert", 1);
                } else {
                    settings.put("comment_alert", 0);
                }
                MyApplication.getInstance().saveSettings(settings);
            } catch (Exception e) {
                Logger.reportError(e);
            }
        } else {
            ToastUtil.makeText(owner.context, R.string.dialog_no_network, Toast.LENGTH_SHORT).show();
            // Reverts the UI to the state before the user's tap.
            switchView.setChecked(!enabled);
        }
    }

    public Integer submitCommentAlert() throws JSONException {
        CountDownLatch latch = new CountDownLatch(1);
        ApiConnector connector = new ApiConnector();
        SettingsPut settingsPut = new SettingsPut("https://api.app.example:443/v1", latch);
        connector.setHeaders(settingsPut.buildHeaders());
        // Unlike the request itself, this write sits outside the try, so its JSONException reaches
        // the caller.
        if (enabled) {
            settings.put("comment_alert", 1);
        } else {
            settings.put("comment_alert", 0);
        }
        try {
            connector.newFetchTask(settingsPut.buildUrl(null),
                    settingsPut.buildBody(settings),
                    HttpMethod.HttpPut,
                    settingsPut.getResponse());
            // Blocks this background thread until the latch handed to SettingsPut is counted down.
            latch.await();
            return settingsPut.putSettings();
        } catch (JSONException e) {
            Logger.reportError(e);
        } catch (InterruptedException e) {
            Logger.reportError(e);
        }
        // Returned after a caught JSON error or interruption; onResult then shows the no-network
        // toast.
        return null;
    }
}
