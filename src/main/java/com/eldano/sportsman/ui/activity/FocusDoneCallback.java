/*
 * Autofocus callback that clears autoFocusing and resets focus, which lets TouchFocusListener
 * accept touches again; the success flag is ignored.
 */
package com.eldano.sportsman.ui.activity;

import android.hardware.Camera;

class FocusDoneCallback implements Camera.AutoFocusCallback {

	final CameraActivity activity;
	
	FocusDoneCallback(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		activity.autoFocusing = false;
		activity.resetFocus();
	}
}
