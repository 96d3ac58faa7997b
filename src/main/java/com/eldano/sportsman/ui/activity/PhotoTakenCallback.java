/*
 * After a picture is taken, turns the flash off if the activity is recording, then hands the
 * picture bytes to a PhotoSaveTask that runs with a waiting dialog.
 */
package com.eldano.sportsman.ui.activity;

import android.hardware.Camera;

import com.eldano.sportsman.R;
import com.eldano.sportsman.util.Logger;

class PhotoTakenCallback implements Camera.PictureCallback {
	final CameraActivity activity;

	PhotoTakenCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {

		// A failure while changing the flash is reported and not rethrown, so the save below still
		// runs.
		try {
			if (activity.recording) {
				Camera c = activity.cameraManager.getCamera();

				Camera.Parameters param = c.getParameters();
				param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				activity.cameraManager.getCamera().setParameters(param);

			}
		} catch (Exception e) {
			Logger.reportError(e);
		}

		activity.query.task(new PhotoSaveTask(this, data).dialog(R.string.waiting));
	}
}
