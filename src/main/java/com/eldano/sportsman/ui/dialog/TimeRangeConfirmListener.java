/*
 * Handles the confirm button of a TimeRangeDialog. It reads both pickers, builds an "HH:mm-HH:mm"
 * string and hands it to the dialog's confirm listener through the clicked view's tag.
 */
package com.eldano.sportsman.ui.dialog;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TimePicker;

class TimeRangeConfirmListener implements OnClickListener {

	final TimeRangeDialog dialog;
	private final TimePicker startPicker;
	private final TimePicker endPicker;

	TimeRangeConfirmListener(TimeRangeDialog timeRangeDialog, TimePicker startTimePicker, TimePicker endTimePicker) {
		this.dialog = timeRangeDialog;
		startPicker = startTimePicker;
		endPicker = endTimePicker;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int startHour = startPicker.getCurrentHour();
		int startMinute = startPicker.getCurrentMinute();
		int endHour = endPicker.getCurrentHour();
		int endMinute = endPicker.getCurrentMinute();
		// For a start of 7:05 and an end of 18:30 the tag becomes "07:05-18:30". The confirm
		// listener gets the range only from v.getTag(), since nothing else carries it.
		v.setTag(new StringBuilder().append(dialog.formatTime(startHour, startMinute)).append("-")
				.append(dialog.formatTime(endHour, endMinute)).toString());
		dialog.confirmListener.onClick(v);
	}
}
