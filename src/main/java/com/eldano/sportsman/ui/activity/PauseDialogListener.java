/*
 * Tags the progress bar "pause", asks the bound controller to pause each adapter item's video,
 * then finishes the activity.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

import com.eldano.sportsman.network.action.ActionItem;
import com.eldano.sportsman.util.Logger;

import java.util.List;

/**
 * Confirming the exit question pauses every video download and closes the screen.
 */
class PauseDialogListener implements DialogInterface.OnClickListener {
	final ActionInfoActivity activity;

	PauseDialogListener(ActionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.progressBar.setTag("pause");
		for (ActionItem actionItem : (List<ActionItem>) activity.adapter.getItems()) {
			// An exception for one item is reported and the loop goes on, so the others are still
			// paused and the screen still closes.
			try {
				activity.downloadController.pause(actionItem.video);
			} catch (Exception ex) {
				Logger.reportError(ex);
			}
		}
		activity.finish();
	}
}
