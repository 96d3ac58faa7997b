/*
 * Dialog button handler that calls onExerciseFinished on the Video2Activity; the dialog and button
 * arguments are not used.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class VideoCloseClickListener implements DialogInterface.OnClickListener {
	final Video2Activity activity;

	VideoCloseClickListener(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.onExerciseFinished();
	}
}
