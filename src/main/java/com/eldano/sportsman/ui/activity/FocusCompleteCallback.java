/*
 * Autofocus callback for AutoFocusClickListener that takes the picture through the parent's
 * activity once focusing ends, whether or not it succeeded.
 */
package com.eldano.sportsman.ui.activity;

import android.hardware.Camera;

class FocusCompleteCallback implements Camera.AutoFocusCallback {

	final AutoFocusClickListener parent;

	FocusCompleteCallback(AutoFocusClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		parent.activity.takePicture2();	
	}

}
