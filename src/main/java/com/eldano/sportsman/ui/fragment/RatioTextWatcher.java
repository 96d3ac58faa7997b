/*
 * Keeps the weight field in step with the time field by multiplying the entered time by the
 * record's percal ratio.
 */
package com.eldano.sportsman.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class RatioTextWatcher implements TextWatcher {
	final OtherEditFragment fragment;

	private float ratio;

	RatioTextWatcher(OtherEditFragment f, float ratio) {
		fragment = f;
		this.ratio = ratio;
	}

	@Override
	public void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable sequence) {
		// Does nothing when no weight input is shown for this record.
		if (fragment.weightInput != null) {
			if (sequence != null && sequence.length() > 0) {
				// The product is truncated toward zero. For example, 25 with a ratio of 0.5 gives
				// 12, and clearing the time clears the weight.
				int weight = (int) (Integer.parseInt(sequence.toString()) * ratio);
				fragment.weightInput.setText(String.valueOf(weight));
			} else {
				fragment.weightInput.setText("");
			}
		}
	}
}
