/*
 * Dismisses the TimeRangeDialog when its cancel button is clicked, without calling the confirm
 * listener, so no time range is reported.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;

class TimeRangeCancelListener implements OnClickListener {

	final TimeRangeDialog dialog;

	TimeRangeCancelListener(TimeRangeDialog timeRangeDialog) {
		this.dialog = timeRangeDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
