/*
 * Handles a tap on the capture control by disabling the snapshot button, turning the flash on when
 * the activity's recording flag is set, and then taking the picture. The picture is taken either
 * directly or after an autofocus pass that ends in FocusCompleteCallback.
 */
package com.eldano.sportsman.ui.activity;

import android.hardware.Camera;
import android.view.View;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

class AutoFocusClickListener implements View.OnClickListener {

	final CameraActivity activity;
	
	AutoFocusClickListener(CameraActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if(activity.cameraManager.getCamera() != null) {
			// The button is disabled so repeated taps can't start a second capture; only the
			// failure path below turns it back on here.
			activity.query.v(R.id.acSnapshotBtn).enabled(false);
			// Flash errors are logged in their own try block so a flash failure does not stop the
			// capture.
			try {
				if(activity.recording) {
					Camera.Parameters mParameters = activity.cameraManager.getCamera().getParameters();
					mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					activity.cameraManager.getCamera().setParameters(mParameters);
				}
			} catch (Exception ex) {
				Logger.reportError(ex);
			}
			try {
				// In continuous-picture mode the camera keeps focus itself, so the picture is
				// taken at once; in any other mode autoFocus runs first and its callback takes the
				// picture.
				if(activity.cameraManager.getCamera().getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					activity.takePicture2();
				} else {
					activity.cameraManager.getCamera().autoFocus(new FocusCompleteCallback(this));
				}
			} catch(Exception e) {
				Logger.reportError(e);
				activity.query.v(R.id.acSnapshotBtn).enabled(true);
			}
		}
	}
	
}
