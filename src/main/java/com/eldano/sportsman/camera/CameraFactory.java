package com.eldano.sportsman.camera;

import android.hardware.Camera;

/**
 * The android.hardware.Camera statics that CameraPreview calls.
 */
public class CameraFactory {

    public int getNumberOfCameras() {
	return Camera.getNumberOfCameras();
    }

    public void getCameraInfo(int cameraId, CameraInfo out) {
	Camera.CameraInfo info = new Camera.CameraInfo();
	Camera.getCameraInfo(cameraId, info);
	out.facing = info.facing;
	out.orientation = info.orientation;
    }

    public Camera open(int cameraId) {
	return Camera.open(cameraId);
    }

    /**
     * The value for Camera.setDisplayOrientation: rotation is Display.getRotation() (0..3 quarter
     * turns); the front camera's image is mirrored, so its angle is turned back.
     */
    public int getDisplayOrientation(int rotation, int cameraId) {
	CameraInfo info = new CameraInfo();
	getCameraInfo(cameraId, info);
	int degrees = rotation * 90;
	if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	    return (360 - (info.orientation + degrees) % 360) % 360;
	}
	return (info.orientation - degrees + 360) % 360;
    }
}
