/*
 * Restarts the camera preview on the activity's preview surface when clicked. It does nothing
 * while the camera manager has no camera.
 */
package com.eldano.sportsman.ui.activity;

import android.view.SurfaceHolder;
import android.view.View;

class PreviewRefreshListener implements View.OnClickListener {

	final CameraActivity activity;
	
	PreviewRefreshListener(CameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(activity.cameraManager.getCamera() != null) {
			SurfaceHolder holder = activity.previewSurface.getHolder();
			activity.cameraManager.startPreview(holder);
		}
	}
}
