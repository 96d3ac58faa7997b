package com.eldano.sportsman.ui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.eldano.sportsman.service.DownloadController;

/**
 * Hands the bound DownloadService's controller to the activity, and takes it back on disconnect.
 */
class ActionServiceConnection implements ServiceConnection {
	final ActionInfoActivity activity;

	ActionServiceConnection(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.downloadController = (DownloadController) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downloadController = null;
	}
}
