/*
 * Shows a picture in a square frame as wide as the screen. ImageTouchListener lets the user pan
 * and pinch it, toggleFit switches between natural size and a fit-to-frame scale, and
 * ViewCaptureTask saves the framed area. ImageDecodeTask decodes the image in onResume and onPause
 * releases it, so each resume decodes it again. screenSize, clipSize, offsetY and the image size
 * are shared with the touch listener, which clamps panning against them. A temporary source file
 * is deleted when the fragment is destroyed.
 */
package com.eldano.sportsman.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldano.sportsman.R;
import com.eldano.sportsman.ui.BaseFragment;
import com.eldano.sportsman.util.Logger;
import com.eldano.sportsman.util.StoragePaths;

import java.io.File;
import java.io.IOException;

/**
 * 图像裁剪工具
 */
public final class ImageClipFragment extends BaseFragment {

	ImageView imageView;

	
	/**
	 * Screen width in pixels; the frame is screenSize by clipSize, and the two are set equal, so
	 * it is square.
	 */
	int screenSize;

	int clipSize;

	/**
	 * Vertical offset of the frame's top edge inside the image view; toggleFit and the touch
	 * listener add it to vertical translations.
	 */
	int offsetY = 0;

	private int baseOffset = 0;

	/**
	 * True while the fit-to-frame scale is applied; toggleFit flips it and onPause resets it.
	 */
	private boolean zoomed;

	int imageWidth;

	int imageHeight;

	private final int maxWidth = 640;

	private final int maxHeight = 640;

	Bitmap bitmap = null;

	private String imagePath;

	private boolean isTempFile;
	
	private ImageView fitButton;
	
	

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			getActivity().finish();
			break;
		case R.id.fit:
			toggleFit();
			// A disabled view does not pass events to its OnTouchListener, so a fitted image
			// cannot be dragged or zoomed.
			imageView.setEnabled(zoomed?false:true);
			
			break;
		case R.id.save:
			ViewCaptureTask save = new ViewCaptureTask(this);
			query.task(save.dialog(R.string.loading));
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onAttach(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.image_clip_layout;
	}

	@Override
	protected void initViews(View v, Bundle savedInstanceState) {

		query.v(R.id.cancel).clicked(this);
		query.v(R.id.save).clicked(this);
		fitButton = (ImageView) query.v(R.id.fit).clicked(this).getView();
		imageView = (ImageView) v.findViewById(R.id.image);
		imageView.setOnTouchListener(new ImageTouchListener(this));
		imageView.setDrawingCacheEnabled(true);
		// Black fills any part of the cached frame that the image does not cover.
		imageView.setDrawingCacheBackgroundColor(Color.BLACK);
		imageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		screenSize = getResources().getDisplayMetrics().widthPixels;
		clipSize = screenSize;
		zoomed = false;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenSize, clipSize);
		v.findViewById(R.id.frame).setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getArguments() != null) {
			// The activity's intent data takes precedence; the "path" argument is parsed as a Uri
			// only when the intent carries none.
			Intent intent = getActivity().getIntent();
			Uri data = intent.getData();
			Uri realPath;
			this.imagePath = getArguments().getString("path");
			this.isTempFile = getArguments().getBoolean("istemp");

			try {
				if (data == null) {
					realPath = Uri.parse(imagePath);
				} else {
					realPath = data;
				}

				// Decoding runs in ImageDecodeTask behind a loading dialog; the catches cover
				// failures while creating or starting the task.
				query.task(new ImageDecodeTask(this, realPath).dialog(R.string.loading));
			} catch (Exception e) {
				Logger.reportError(e);
			} catch (OutOfMemoryError e) {
				Logger.reportError(e);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Returns the view to an unzoomed state with the fit icon, so the next onResume starts
			// fresh. The bitmap is recycled only after it is detached from the view.
			imageView.destroyDrawingCache();
			imageView.getImageMatrix().reset();
			imageView.setImageBitmap(null);
			imageView.setEnabled(true);
			zoomed = false;
			fitButton.setImageResource(R.drawable.fit);
			if(bitmap != null){
				bitmap.recycle();
				bitmap = null;
			}
			System.gc();
		} catch (Exception e) {
			Logger.reportError(e);
		}
		
	}



	@Override
	public void onDestroy() {
		deleteTempFile();
		super.onDestroy();
	}

	private void deleteTempFile() {
		
			try {
				// Only files the caller marked with "istemp" are deleted; other source images stay
				// in place.
				if (imagePath != null && isTempFile) {
					File f = new File(imagePath);
					if (f.exists()) {
						f.delete();
					}
				}
			} catch (Exception e) {
				Logger.reportError(e);
			}
		
	}

	/**
	 * Names the file after the current time in milliseconds under the image directory. It returns
	 * null when a file of that name already exists, so callers must check for null.
	 */
	final File createOutputFile() throws IOException {
		File out = new File(StoragePaths.getImageDir());
		if (!out.exists()) {
			out.mkdirs();
		}
		File outputFile = new File(out.getAbsolutePath(), System.currentTimeMillis() + ".jpg");

		if (!outputFile.createNewFile()) {
			return null;
		}
		return outputFile;
	}

	private void toggleFit() {
		Matrix matrix = new Matrix();
		// Back to natural size: scale 1, centred on any axis where the image is smaller than the
		// frame. Landscape or square images also get offsetY.
		if (zoomed) {
			matrix.preScale(1.0f, 1.0f);

			if (imageWidth < screenSize) {
				matrix.postTranslate((screenSize - imageWidth) / 2, 0);
			}
			if (imageHeight < screenSize) {
				matrix.postTranslate(0, (screenSize - imageHeight) / 2);
			}
			
			if(imageWidth >= imageHeight){
				matrix.postTranslate(0, offsetY);
			}
			fitButton.setImageResource(R.drawable.fit);
		} else {
			// Fitting scales the larger side to the screen width. For example, 1280 by 960 on a
			// 720-pixel screen gives scale 0.5625 and a scaled size of 720 by 540, so the image
			// moves down (720 - 540) / 2 = 90 plus offsetY.
			float scale;
			if (imageWidth > imageHeight) {
				scale = (float) screenSize / imageWidth;
			} else {
				scale = (float) screenSize / imageHeight;
			}

			// Adding 0.5 before the cast rounds to the nearest pixel, so a side that scales to
			// exactly the screen width compares equal below.
			int scaledWidth = (int) ((imageWidth * scale) + 0.5);
			int scaledHeight = (int) ((imageHeight * scale) + 0.5);
			matrix.preScale(scale, scale);
			if (scaledWidth == screenSize && scaledHeight == screenSize) {
				matrix.postTranslate(0, offsetY);
			} else {
				if (scaledWidth < screenSize) {
					matrix.postTranslate((screenSize - scaledWidth) / 2, 0);
				}

				if (scaledHeight <= screenSize) {

					matrix.postTranslate(0, (screenSize - scaledHeight) / 2 + offsetY);

				}
			}
			fitButton.setImageResource(R.drawable.fill);
		}

		imageView.setImageMatrix(matrix);
		imageView.invalidate();

		// Flipped after the matrix is applied, so the branch above used the state from before this
		// tap.
		zoomed = !zoomed;
	}
	@Override
	protected String getPageName() {
		return "ImageClipFragment";
	}
}
