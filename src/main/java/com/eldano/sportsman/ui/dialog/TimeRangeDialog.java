/*
 * Shows two 24-hour time pickers, both starting at 00:00, for choosing a start and an end time.
 * The confirm button goes through TimeRangeConfirmListener, which formats both times with
 * formatTime and passes the joined range to the listener given to create. The cancel button only
 * dismisses the dialog.
 */
package com.eldano.sportsman.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TimePicker;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseDialogFragment;

public class TimeRangeDialog extends BaseDialogFragment {

	/**
	 * Static, so it is shared by all instances: each create call replaces the listener that every
	 * open or later dialog will use.
	 */
	static OnClickListener confirmListener;

	@Override
	public int getLayoutId() {
		return R.layout.dialog_time_range_picker;
	}

	public static TimeRangeDialog create(OnClickListener listener) {
		confirmListener = listener;
		return new TimeRangeDialog();
	}

	@Override
	protected void initViews(View contentView, Bundle savedInstanceState) {
		TimePicker startTimePicker = (TimePicker) contentView.findViewById(R.id.time_start);
		TimePicker endTimePicker = (TimePicker) contentView.findViewById(R.id.time_end);
		startTimePicker.setIs24HourView(true);
		startTimePicker.setCurrentHour(0);
		startTimePicker.setCurrentMinute(0);
		endTimePicker.setIs24HourView(true);
		endTimePicker.setCurrentHour(0);
		endTimePicker.setCurrentMinute(0);
		findView(R.id.btn_ok).setOnClickListener(new TimeRangeConfirmListener(this, startTimePicker, endTimePicker));
		findView(R.id.btn_cancel).setOnClickListener(new TimeRangeCancelListener(this));
	}

	/**
	 * Pads the hour and the minute to two digits with a leading zero when they are below 10. For
	 * example, (9, 5) gives "09:05" and (14, 30) gives "14:30".
	 */
	String formatTime(int pHour, int pMinute) {
		StringBuilder sb = new StringBuilder();
		if (pHour < 10) {
			sb.append("0");
		}
		sb.append(pHour).append(":");
		if (pMinute < 10) {
			sb.append("0");
		}
		sb.append(pMinute);
		return sb.toString();
	}
}
