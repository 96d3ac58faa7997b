/*
 * Reacts to a connectivity broadcast: once the network is reachable it pushes pending data through
 * CommitService, then also sends the client id unless the user prefs already flag it as sent.
 */
package com.eldano.sportsman.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldano.sportsman.MyApplication;

class NetworkReceiver extends BroadcastReceiver {
    final SyncService service;

    NetworkReceiver(SyncService sv) {
        this.service = sv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (com.eldano.sportsman.util.NetworkUtil.isNetworkAvailable(context)) {
            CommitService.commit(context);
            try {
                // A missing prefs object skips the client id, and any exception here is only
                // printed.
                if (MyApplication.getInstance().getUserPrefs() != null && !MyApplication.getInstance().getUserPrefs().getBoolean("clientid", false)) {
                    CommitService.commitClientId(service.getApplicationContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
