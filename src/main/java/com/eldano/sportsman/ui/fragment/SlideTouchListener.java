/*
 * Splits a finished tap on the slide panel into a left or right choice and sends message 0 or 1 to
 * the fragment's handler3.
 */
package com.eldano.sportsman.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchListener implements View.OnTouchListener {
	final OtherEditFragment fragment;

	SlideTouchListener(OtherEditFragment f) {
		fragment = f;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a finger lifted inside the panel's vertical bounds counts. All other events are
		// swallowed without a choice.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > 0
				&& event.getY() < view.getHeight()) {
			int width = view.getWidth() / 2;
			int height = view.getHeight() / 2;
			// The split point shifts by dpOffset: the lower half goes left when x is below mid
			// plus the offset, and the upper half when x is below mid minus it. For example, width
			// 200 and offset 10 give split points of 110 and 90.
			if ((event.getY() > height && event.getX() < width
					+ fragment.dpOffset)
					|| (event.getY() <= height && event.getX() < (width
							- fragment.dpOffset))) {
				fragment.handler3.sendEmptyMessage(0);
			} else {
				fragment.handler3.sendEmptyMessage(1);
			}
		}
		return true;
	}

}
