/*
 * Turns a confirmed single tap into CameraActivity.focusAtTouch via the owning TouchFocusListener.
 * Errors are logged, and the tap is still reported as consumed.
 */
package com.eldano.sportsman.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

	final TouchFocusListener touchListener;

	TapGestureListener(TouchFocusListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		try {
			touchListener.activity.focusAtTouch(event);
		} catch (Exception ex) {
			com.eldano.sportsman.util.Logger.reportError(ex);
		}
		return true;
	}
}
