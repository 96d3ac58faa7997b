/*
 * Full-screen camera screen that shows a live preview on a SurfaceView, lets the user tap to
 * focus, takes a JPEG picture, or picks an image from the gallery and opens it for clipping.
 * Preview start is tied to the surface lifecycle: onResume calls setupPreview, which either
 * registers this activity as the holder callback or, once the surface is ready, restarts the
 * camera directly. surfaceChanged sizes a transparent overlay bitmap and the scale factors that
 * focusAtTouch later uses to turn a touch point into camera focus and metering areas. Gallery
 * results resolve a file path when possible and otherwise pass the content Uri on.
 */
package com.eldano.sportsman.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldano.sportsman.R;
import com.eldano.sportsman.camera.CameraFactory;
import com.eldano.sportsman.camera.CameraPreview;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.photo.ImageClipFragment;
import com.eldano.sportsman.util.CursorUtils;
import com.eldano.sportsman.util.DisplayUtils;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public final class CameraActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private ImageView overlayView;
	/**
	 * Set from the gallery result and read by openDetail when no Uri is passed.
	 */
	String picturePath;
	private boolean autoFocusSupported;
	boolean autoFocusing;
	boolean previewing;
	/**
	 * True between surfaceCreated and surfaceDestroyed; guards against starting the preview twice
	 * for one surface.
	 */
	private boolean surfaceReady;
	ImageView thumbnailView;
	boolean recording;

	SurfaceView previewSurface;
	CameraPreview cameraManager;

	private float focusSizePx;

	private Paint focusPaint;
	/**
	 * View pixels per camera area unit on each axis, set in surfaceChanged as size / 2000 because
	 * camera areas span -1000..1000.
	 */
	private float focusScaleX;
	private float focusScaleY;
	private Rect focusRect;
	/**
	 * Canvas over the overlay bitmap; stays null until surfaceChanged succeeds, and drawing code
	 * skips its work while it is null.
	 */
	private Canvas overlayCanvas;
	private Camera.PictureCallback pictureCallback = new PhotoTakenCallback(this);

	@Override
	protected void initViews() {
		// 设置全屏，需要在声明下面两个语句
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.camera_layout);

		Display display = getWindowManager().getDefaultDisplay();

		int rotation = display.getRotation();

		// Screen aspect ratio, e.g. 1080 / 1920 = 0.5625, handed to CameraPreview with the display
		// rotation.
		float ratio = (float) getResources().getDisplayMetrics().widthPixels
				/ getResources().getDisplayMetrics().heightPixels;

		cameraManager = new CameraPreview(new CameraFactory(), ratio, rotation);
		ViewGroup vp = (ViewGroup) findViewById(R.id.frameLayout);
		overlayView = new ImageView(this);
		vp.addView(overlayView);

		previewSurface = (SurfaceView) findViewById(R.id.cameraSurfaceView);
		surfaceReady = false;
		focusSizePx = DisplayUtils.dpToPx(this, 70.0F);

		thumbnailView = (ImageView) query.v(R.id.ftFlashToggle).clicked(new FlashToggleListener(this)).getView();
		query.v(R.id.acSnapshotBtn).clicked(new AutoFocusClickListener(this));
		query.v(R.id.aptExitBtn).clicked(new CloseClickListener(this));
		query.v(R.id.acCameraRefreshBtn).clicked(new PreviewRefreshListener(this));
		View imageview = query.v(R.id.photo_pick).clicked(new GalleryPickListener2(this)).getView();
		// Shows the newest gallery image's micro thumbnail as the photo_pick button background;
		// any failure only loses the thumbnail.
		try {
			long imageid = findLatestImageId();
			if(imageid != -1)
			{
				Bitmap bitmap =MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), imageid,MediaStore.Images.Thumbnails.MICRO_KIND, null);
				imageview.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}

		} catch (Exception e) {
			Logger.reportError(e);
		}
		catch (OutOfMemoryError e)
		{
			Logger.reportError(e);
			System.gc();
		}

	}

	/**
	 * Returns the _ID of the newest image by DATE_TAKEN, or -1 when the query yields no cursor or
	 * no rows; column 0 is _ID because of the projection order.
	 */
	private long findLatestImageId()
	{
		long imageid = -1;
		String[] projection = new String[]{
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.DATA

		};
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor imagecursor = getContentResolver().query(uri, projection,null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if(imagecursor != null && imagecursor.moveToFirst())
		{
			imageid = imagecursor.getLong(0);

		}
		CursorUtils.closeCursor(imagecursor);
		return imageid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// Only request code 0, the gallery pick, is handled; other codes and non-OK
				// results are ignored.
				if (requestCode == 0) {// 直接从相册获取
					if (data != null) {
						if (data.getData() != null) {

							Uri uri = data.getData();
							picturePath = getPathFromUri(uri);
							// With no readable file path, the content Uri itself is forwarded;
							// otherwise picturePath carries the path.
							if (picturePath == null) {
								openDetail(false, uri);

							} else
								openDetail(false, null);

							return;
						}

					}
				}
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}

	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * 根据Uri获取文件路径
	 */
	public String getPathFromUri(Uri uri) {

		String filePath = null;
		Uri contentUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(this, uri)) {
			if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String selection = "_id=?";
				String[] selectionArgs = new String[]{split[1]};
				filePath = queryDataColumn(contentUri, selection, selectionArgs);
			}
		} else {

			filePath = queryDataColumn(uri, null, null);
		}
		return filePath;
	}

	/**
	 * Returns the _data column of the first matching row, or null when nothing matches; the cursor
	 * is closed in finally even on the early return.
	 */
	public String queryDataColumn(Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {column};
		try {
			cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	final void takePicture2() {
		try {
			// Only the fourth argument, the JPEG callback, is given, so the picture arrives as
			// JPEG data in pictureCallback.
			cameraManager.getCamera().takePicture(null, null, null,
					pictureCallback);

		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	/** Create a file for saving an image (type 1) or video (type 2) */
	static File createMediaFile(int type) {
		File mediaStorageDir = new File(StoragePaths.thumbnailDir);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Logger.logDebug("MyCameraApp",
						"failed to create directory");
				return null;
			}
		}

		// Create a media file name
		File mediaFile = null;
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
		.format(new Date());
		if (type == 1) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".jpg");
		} else if (type == 2) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "VID_" + timeStamp + ".mp4");
		}

		return mediaFile;
	}

	/**
	 * The "fragmentname" extra names ImageClipFragment; the image is given either as a "path"
	 * extra or as the intent data Uri.
	 */
	void openDetail(boolean istemp, Uri uri) {
		Intent intent = new Intent(getApplicationContext(),
				DetailActivity.class);
		intent.putExtra("fragmentname",
				ImageClipFragment.class.getName());
		intent.putExtra("istemp", istemp);
		if (uri == null)
			intent.putExtra("path", picturePath);
		else
			intent.setData(uri);
		startActivity(intent);

	}

	private void setupPreview() {
		try {
			SurfaceHolder surfaceHolder = previewSurface.getHolder();
			// On the first pass the surface is not ready, so only the callback is registered and
			// surfaceCreated starts the preview; later passes restart the camera only if none is
			// open.
			if (!surfaceReady) {
				surfaceHolder.addCallback(this);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			} else {
				if (cameraManager.getCamera() == null) {
					if (!cameraManager.startPreview(surfaceHolder)) {
						// Exit the camera
						finish();
					}
				}
			}
		} catch (Exception e) {
			Logger.reportError(e);
			finish();
		}
	}



	@Override
	protected void onDestroy() {
		// Drops references to the overlay, paint and camera wrapper.
		focusRect = null;
		overlayCanvas = null;
		focusPaint = null;
		cameraManager = null;

		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!surfaceReady) {
			surfaceReady = true;
			// If the preview cannot start, a message is shown and the activity finishes.
			if (!cameraManager.startPreview(holder)) {
				DialogUtils
				.showMessage(this, "打开相机失败，请检查是否开启使用相机的权限！");
				finish();
				return;
			}
			try {
				Parameters params = cameraManager.getCamera().getParameters();
				// Tap-to-focus is wired up only when auto focus mode is supported.
				if (params.getSupportedFocusModes().contains(
						Camera.Parameters.FOCUS_MODE_AUTO)) {
					autoFocusSupported = true;
					previewSurface.setOnTouchListener(new TouchFocusListener(
							this));
				}
			} catch (Exception e) {
				Logger.reportError(e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupPreview();
		query.v(R.id.acSnapshotBtn).enabled(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs on every size change, so the overlay bitmap and focus scale always match the
		// current surface size.
		createOverlay(width, height);
		setFocusScale(width, height);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (cameraManager != null) {
			// Releases the camera and clears surfaceReady so the next surfaceCreated opens it
			// again.
			cameraManager.release();
		}
		surfaceReady = false;
	}

	final void resetFocus() {
		try {
			if (!autoFocusSupported || (cameraManager.getCamera() == null)) {
				return;
			}
			// Cancels any running focus, then passes null areas so the camera picks its own focus
			// and metering regions again.
			cameraManager.getCamera().cancelAutoFocus();
			if (overlayCanvas != null) {
				focusRect = null;
				try {
					Parameters params = cameraManager.getCamera().getParameters();
					params.setFocusAreas(null);
					params.setMeteringAreas(null);
					cameraManager.getCamera().setParameters(params);
				} catch (Exception e) {
					Logger.reportError(e);
				} finally {
					// Done in finally so the drawn focus box is wiped even if setting the
					// parameters fails.
					overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
					overlayView.draw(overlayCanvas);
					overlayView.invalidate();
				}
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	private void createOverlay(int width, int height) {
		Bitmap overlayBitmap;
		try {
			// ARGB_4444 keeps the full-screen overlay bitmap small; if allocation fails, the
			// previous canvas, or null, is kept.
			overlayBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_4444);
			overlayCanvas = new Canvas(overlayBitmap);
			focusPaint = new Paint();
			focusPaint.setColor(Color.GREEN);
			focusPaint.setStrokeWidth(2);
			overlayView.setImageBitmap(overlayBitmap);
		} catch (OutOfMemoryError e) {
			System.gc();
			Logger.reportError(e);
		}
	}

	private void drawFocusRect(Rect rect) {
		if (overlayCanvas != null) {
			// Clears the previous box first, so only one rectangle is ever visible.
			overlayCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			overlayCanvas.drawLine(rect.left, rect.top, rect.right, rect.top,
					focusPaint);
			overlayCanvas.drawLine(rect.right, rect.top, rect.right,
					rect.bottom, focusPaint);
			overlayCanvas.drawLine(rect.right, rect.bottom, rect.left,
					rect.bottom, focusPaint);
			overlayCanvas.drawLine(rect.left, rect.bottom, rect.left, rect.top,
					focusPaint);
			overlayView.draw(overlayCanvas);
			overlayView.invalidate();
		}
	}

	private void setFocusScale(float width, float height) {
		focusScaleX = width / 2000.0F;
		focusScaleY = height / 2000.0F;

	}

	/**
	 * The focus area is the tapped square and the metering area a square 1.5 times as large, each
	 * added only if the camera supports that area kind, both with weight 100. The box is drawn and
	 * auto focus started after the parameters are applied.
	 */
	protected void focusAtTouch(MotionEvent event) {

		if (cameraManager.getCamera() != null) {

			focusRect = calculateFocusRect(event.getX(), event.getY(), 1.0F);
			Parameters params = cameraManager.getCamera().getParameters();

			if (params.getMaxNumFocusAreas() > 0) {
				Camera.Area focusArea = new Camera.Area(toCameraRect(focusRect),
						100);
				params.setFocusAreas(Arrays.asList(new Camera.Area[] { focusArea }));
			}

			if (params.getMaxNumMeteringAreas() > 0) {
				Rect rect = calculateFocusRect(event.getX(), event.getY(), 1.5F);
				Camera.Area meteringArea = new Camera.Area(toCameraRect(rect),
						100);
				params.setMeteringAreas(Arrays.asList(new Camera.Area[] { meteringArea }));
			}
			cameraManager.getCamera().setParameters(params);
			drawFocusRect(focusRect);
			startAutoFocus();
		}

	}

	private void startAutoFocus() {
		try {
			// While autoFocusing is true, further taps do not start another autoFocus call.
			if (!autoFocusing) {
				autoFocusing = true;
				cameraManager.getCamera().autoFocus(new FocusDoneCallback(this));
			}
		} catch (Exception e) {
			Logger.reportError(e);
		}
	}

	/**
	 * Builds a square of side focusSizePx * coefficient centred on the touch and clamped inside
	 * the preview. E.g. side 210, touch x = 100: left = clamp(100 - 105, 0, width - 210) = 0, so
	 * the square is shifted right rather than cut off.
	 */
	private Rect calculateFocusRect(float x, float y, float coefficient) {
		int focusArea = Float.valueOf(focusSizePx * coefficient).intValue();
		int left = clamp((int) x - focusArea / 2, 0, previewSurface.getWidth()
				- focusArea);
		int top = clamp((int) y - focusArea / 2, 0, previewSurface.getHeight()
				- focusArea);
		RectF rectF = new RectF(left, top, left + focusArea, top + focusArea);
		return toRect(rectF);
	}

	private Rect toRect(RectF rectF) {
		return new Rect(Math.round(rectF.left), Math.round(rectF.top),
				Math.round(rectF.right), Math.round(rectF.bottom));
	}

	// Maps view coordinates to the camera's -1000..1000 area space
	private Rect toCameraRect(Rect rect) {
		Rect cameraRect = new Rect();

		// Example with width 1080: focusScaleX = 0.54, so x = 540 maps to 540 / 0.54 - 1000 = 0,
		// the centre of camera space.
		cameraRect.top = toCameraCoord(rect.top / focusScaleY - 1000.0F);
		cameraRect.left = toCameraCoord(rect.left / focusScaleX - 1000.0F);
		cameraRect.right = toCameraCoord(rect.right / focusScaleX - 1000.0F);
		cameraRect.bottom = toCameraCoord(rect.bottom / focusScaleY - 1000.0F);
		return cameraRect;
	}

	/**
	 * Clamps to the camera's -1000..1000 range, then rounds.
	 */
	private int toCameraCoord(float coord) {
		return coord > 1000.0F ? 1000 : coord < -1000.0F ? -1000 : Math
				.round(coord);
	}

	/**
	 * The max check comes first, so if max < min the result is max.
	 */
	private int clamp(int x, int min, int max) {
		if (x > max)
			return max;
		if (x < min) {
			return min;
		}
		return x;
	}

}
