/*
 * Feeds touches on the preview to a GestureDetector whose TapGestureListener triggers
 * tap-to-focus. Touches pass only while no autofocus is running and the camera isn't front-facing,
 * and focus is reset before each one. The method always returns true so the view keeps getting the
 * gesture's later events.
 */
package com.eldano.sportsman.ui.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class TouchFocusListener implements View.OnTouchListener {

	final CameraActivity activity;

	private GestureDetector gestureDetector;

	TouchFocusListener(CameraActivity activity) {
		this.activity = activity;
		gestureDetector = new GestureDetector(activity,
				new TapGestureListener(this));		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// autoFocusing is cleared again by FocusDoneCallback when a focus pass ends.
		if (!activity.autoFocusing && activity.cameraManager != null && !activity.cameraManager.isFrontFacing()) {
			
			activity.resetFocus();
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
