/*
 * Confirm handler for the stop-record dialog: it reaches the Video2Activity through its parent
 * listener and calls onExerciseFinished, whichever button it is attached to.
 */
package com.eldano.sportsman.ui.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final VideoDialogClickListener parent;

	ConfirmClickListener(VideoDialogClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		parent.activity.onExerciseFinished();
	}
}
