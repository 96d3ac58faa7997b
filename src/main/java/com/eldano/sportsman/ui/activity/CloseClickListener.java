/*
 * Closes the camera screen by finishing the owning CameraActivity when its view is clicked.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final CameraActivity activity;

	CloseClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
