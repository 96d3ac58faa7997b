/*
 * When the dialog is cancelled, sends message 0 to the activity's timer handler and sends the
 * current phase number as the message code to its play handler.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class ExerciseCancelListener implements DialogInterface.OnCancelListener {

	final ExerciseActionActivity activity;

	ExerciseCancelListener(final ExerciseActionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		activity.timerHandler.sendEmptyMessage(0);
		activity.playHandler.sendEmptyMessage(activity.phase);
	}

}
