/*
 * Opens a device camera through a CameraFactory, configures it and shows its preview on a
 * SurfaceHolder. Each open picks a preview size (closest to the target ratio for front cameras,
 * widest otherwise). It also sets continuous-picture focus when supported, the tallest JPEG
 * picture size up to 1600 pixels, and a display orientation from the factory. The open Camera, the
 * current index and its facing are shared state. startPreview or switchCamera opens a camera, and
 * release frees it.
 */
package com.eldano.sportsman.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;

import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.List;

public final class CameraPreview {
    
    private boolean frontFacing;
    
    /**
     * Index of the camera in use. It starts at the first camera and switchCamera advances it.
     */
    private int cameraId = 0;
    
    private int sensorOrientation;
    
    private CameraFactory cameraProvider;
    
    private Camera camera;
    
    /**
     * Target height-to-width ratio, compared with the preview sizes only for front-facing cameras.
     */
    private final float aspectRatio;
    
    private int displayOrientation;
    
    public CameraPreview(CameraFactory cameraProvider, float aspectRatio, int sensorOrientation) {
	this.cameraProvider = cameraProvider;
	this.sensorOrientation = sensorOrientation;
	this.aspectRatio = aspectRatio;
    }
    
    public int getDisplayOrientation() {
	return displayOrientation;
    }

    public boolean isFrontFacing() {
	return frontFacing;
    }

    /**
     * Opens whichever camera cameraId selects; any failure is logged and reported as false.
     */
    public boolean startPreview(SurfaceHolder holder) {
	try {
	    return openCameraAndStartPreview(cameraId, holder);
	} catch (Exception e) {
	    Logger.reportError(e);
	}
	return false;

    }

    public void switchCamera(SurfaceHolder holder) {
	releaseCamera();
	// Cycles through camera indices: with two cameras, 0 becomes 1 and 1 becomes 0. Unlike
	// startPreview, exceptions from reopening reach the caller.
	cameraId = (cameraId + 1) % cameraProvider.getNumberOfCameras();
	this.openCameraAndStartPreview(cameraId, holder);
    }
    
    public void release() {
	releaseCamera();
    }
    
    // prefers an exact aspect ratio match, else the closest ratio; ties go to the wider size
    private Size chooseSizeByRatio(List<Camera.Size> sizes) {
	// Ratio is height/width. With a target of 0.75, sizes 1280x720 (0.5625) and 640x480 (0.75)
	// give 640x480, and after an exact match only wider exact matches replace it. An empty list
	// returns null.
	float minDiff = 0;
	Size choice = null;
	boolean foundEqual = false;
	for (Size size : sizes) {
	    float ratio = (float) size.height / size.width;
	    if (foundEqual) {
		if (ratio == aspectRatio) {
		    if (size.width > choice.width)
			choice = size;
		}
	    } else {
		if (ratio == aspectRatio) {
		    foundEqual = true;
		    choice = size;
		} else {
		    if (choice == null) {
			minDiff = Math.abs(aspectRatio - ratio);
			choice = size;
		    } else {
			float min = Math.abs(aspectRatio - ratio);
			if ((min < minDiff)) {
			    minDiff = min;
			    choice = size;
			} else if (size.width > choice.width && min == minDiff) {
			    choice = size;
			}
		    }
		}
	    }
	}
	return choice;
    }

    /**
     * Compares width only, so among equal widths the first listed size wins. An empty list returns
     * null.
     */
    private Camera.Size chooseLargestSize(List<Camera.Size> sizes) {
	Size choice = null;
	for (Size size : sizes) {
	    if (choice != null) {
		if (size.width > choice.width)
		    choice = size;
	    } else {
		choice = size;
	    }
	}
	return choice;
    }

    /**
     * Returns true whenever a camera opened, even if setting the display, parameters or preview
     * failed, since those errors are only logged. Returns false when opening failed. Facing and
     * orientation are looked up by the cameraId field.
     */
    private boolean openCameraAndStartPreview(int cameraId, SurfaceHolder holder) {
	boolean hasFront = false;
	camera = openCamera(cameraId);
	if (camera != null) {
	    CameraInfo info = new CameraInfo();
	    cameraProvider.getCameraInfo(this.cameraId, info);
	    hasFront = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	    frontFacing = hasFront;
	    try {
		camera.setPreviewDisplay(holder);
	    } catch (IOException e1) {
		Logger.reportError(e1);
	    }
	    Camera.Parameters parameters = camera.getParameters();
	    List<Size> previewSizes = parameters.getSupportedPreviewSizes();
	    Size preferredPreviewSize;
	    if (frontFacing) {
		preferredPreviewSize = chooseSizeByRatio(previewSizes);
	    } else {
		preferredPreviewSize = chooseLargestSize(previewSizes);
	    }
	    parameters.setPreviewSize(preferredPreviewSize.width, preferredPreviewSize.height);
	    List<String> focusModes = parameters.getSupportedFocusModes();
	    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
		parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
	    }
	    List<Size> pictureSizes = parameters.getSupportedPictureSizes();
	    Size picSize = null;
	    // Picks the tallest picture size no higher than 1600. From 4000x3000, 2048x1536 and
	    // 1280x960 it takes 2048x1536.
	    for (Size size : pictureSizes) {
		if (size.height <= 1600) {
		    if (picSize != null) {
			if (size.height > picSize.height)
			    picSize = size;
		    } else {
			picSize = size;
		    }
		}
	    }
	    parameters.setPictureFormat(ImageFormat.JPEG);
	    parameters.setPictureSize(picSize.width, picSize.height);
	    parameters.setJpegQuality(100);
	    try {
		// All chosen settings are applied in this one call. If it throws, the error is logged and
		// the orientation and preview steps still run.
		camera.setParameters(parameters);
	    } catch (Exception e) {
		Logger.reportError(e);
	    }
	    displayOrientation = cameraProvider.getDisplayOrientation(sensorOrientation, this.cameraId);
	    try {
		camera.setDisplayOrientation(displayOrientation);
		camera.startPreview();
	    } catch (Exception e) {
		Logger.reportError(e);
	    }
	    return true;
	}
	return hasFront;
    }

    public Camera getCamera() {
	return camera;
    }

    private Camera openCamera(int cameraId) {
	Camera c = null;
	try {
	    c = cameraProvider.open(cameraId);
	} catch (Exception e) {
	    Logger.reportError(e);
	}
	return c;
    }

    private void releaseCamera() {
	try {
	    if (camera != null) {
		// The preview callback is cleared before stopping so frames stop reaching it. camera is
		// then set to null, so repeated calls do nothing.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	    }
	} catch (Exception e) {
	    Logger.reportError(e);
	}
    }
}
