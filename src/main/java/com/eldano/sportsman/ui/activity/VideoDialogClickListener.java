/*
 * On a click, hides the progress bar if it is showing, then opens a MessageDialog with the
 * stop-record message whose confirm listener holds this instance.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;
import com.eldano.sportsman.ui.dialog.MessageDialog;

/**
 * Asks for confirmation before stopping the recording. Confirming calls onExerciseFinished through
 * ConfirmClickListener.
 */
class VideoDialogClickListener implements View.OnClickListener {
	final Video2Activity activity;

	VideoDialogClickListener(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The null check lets the click still open the dialog when progressBar has not been
		// assigned.
		if (activity.progressBar != null && activity.progressBar.isShown()) {
			activity.progressBar.setVisibility(View.GONE);
		}

		// Passing this gives ConfirmClickListener access to activity through its parent field.
		MessageDialog dialog = MessageDialog.newInstance(activity.getString(R.string.alert_stop_record), new ConfirmClickListener(this), null, null);
		BaseDialogFragment.showDialog(activity.getSupportFragmentManager(), dialog);
	}
}
