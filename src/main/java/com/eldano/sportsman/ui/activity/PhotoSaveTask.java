/*
 * Turns captured JPEG bytes into a saved photo in the background. The bytes are decoded, mirrored
 * for the front camera, rotated by the display orientation and written as a JPEG, giving the file
 * path or null. The callback then stores the path on the activity reached through
 * PhotoTakenCallback and opens the detail view. Decode or rotation failures are logged and fall
 * back to the unrotated bitmap or to null.
 */
package com.eldano.sportsman.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.cocosw.query.CocoTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoSaveTask extends CocoTask {

	private final byte[] jpegData;
	final PhotoTakenCallback callback;

	PhotoSaveTask(PhotoTakenCallback callback, byte[] jpegData) {
		
		this.callback = callback;
		this.jpegData = jpegData;
	}
	
	@Override
	public Object backgroundWork() {
		return saveRotatedPhoto();
	}
	
	@Override
	public void callback(Object t) {
		onPhotoSaved((String) t);
	}
	/**
	 * A null path means saving failed, and only the base callback runs.
	 */
	public void onPhotoSaved(String t) {
		super.callback(t);
		if( t != null) {
			callback.activity.picturePath = t;
			callback.activity.openDetail(true, null);	
		}
	}
	
	// Retries with a larger sample size while decoding runs out of memory
	private Bitmap decodeSampled(byte[] data, int sampleSize) {
		Bitmap result = null;
		// Each OutOfMemoryError raises the sample size by one (1, 2, 3…). A size of 2 halves the
		// width and height, cutting memory to a quarter.
		if (sampleSize < 1) sampleSize = 1;
		while(result == null) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = sampleSize;
				result = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				// A null result means the bytes could not be decoded, so the loop stops instead of
				// retrying.
				if (result == null) {
					break;
				}
			} catch (OutOfMemoryError e) {
				sampleSize += 1;
				continue;
			} catch(Exception ex) {
				break;
			}
		}
		return result;
	}
	
	public String saveRotatedPhoto() {
		Bitmap pictureBitmap = null;
		String imagePath = null;
		try {
			pictureBitmap = decodeSampled(jpegData, 1); 
		Matrix m = new Matrix();
		m.reset();
		// For the front camera the scale of (-1, 1) mirrors the image horizontally before
		// postRotate is applied. For example, an orientation of 90 turns a 1920x1080 bitmap into
		// 1080x1920.
		if (callback.activity.cameraManager.isFrontFacing())
			m.setScale(-1, 1);
			m.postRotate(callback.activity.cameraManager.getDisplayOrientation());
				Bitmap rotatedBitmap = Bitmap.createBitmap(pictureBitmap, 0, 0,
						pictureBitmap.getWidth(), pictureBitmap.getHeight(), m,
						false);
				// The original is recycled and replaced only when the new bitmap's content
				// differs, so a bitmap still in use is never recycled.
				if (rotatedBitmap != null
						&& !pictureBitmap.sameAs(rotatedBitmap)) {
					pictureBitmap.recycle();
					pictureBitmap = rotatedBitmap;
				}
		} catch(Exception e) {
			com.eldano.sportsman.util.Logger.reportError(e);
		} catch (OutOfMemoryError e) {
			com.eldano.sportsman.util.Logger.reportError(e);
			System.gc();
		}
		File pictureFile = CameraActivity.createMediaFile(1);
		// createMediaFile returns null when no file could be made, leaving the path null.
		if (pictureFile == null) {
			Log.e("CameraActivity",
					"Error creating media file, check storage permissions");
			imagePath = null;
		} else {
			try {
				FileOutputStream fos = new FileOutputStream(pictureFile);
				// The stream is opened before this check, so a null bitmap still closes and
				// deletes the empty file before returning.
				if (pictureBitmap == null) {
					Log.e("CameraActivity",
							"Error bitmap is null!");
					fos.close();
					pictureFile.delete();
					return null;
				}
				boolean result;
				try {
					result = pictureBitmap.compress(
							Bitmap.CompressFormat.JPEG, 100, fos);
				} finally {
					fos.close();
				}
				callback.activity.cameraManager.getCamera().stopPreview();
				
				pictureBitmap.recycle();
				// The path is returned only when compress reports success.
				if (result) {
					imagePath = pictureFile.getAbsolutePath();
				}
			} catch (FileNotFoundException e) {
				com.eldano.sportsman.util.Logger
						.reportError(e);
				imagePath = null;
			} catch (IOException e) {
				com.eldano.sportsman.util.Logger
						.reportError(e);
				imagePath = null;
			} catch (Exception e) {
				com.eldano.sportsman.util.Logger
						.reportError(e);
				imagePath = null;
			}
		}
		return imagePath;
	}
	
}
