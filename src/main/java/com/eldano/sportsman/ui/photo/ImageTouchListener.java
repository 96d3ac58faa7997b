/*
 * Handles one-finger panning and two-finger pinch zoom on the ImageClipFragment image. It edits a
 * copy of the image matrix and writes it back after every event. ACTION_DOWN starts a gesture: it
 * snapshots the matrix and computes the translation limits. Dragging clamps the image so it keeps
 * covering the frame, or stays inside the frame when smaller. Zooming scales freely and is
 * corrected when a finger lifts: below scale 1 the image resets to natural size, otherwise it is
 * re-centred or clamped.
 */
package com.eldano.sportsman.ui.photo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener{
	/**
	 * Gesture modes: NONE ignores moves, DRAG pans from startPoint, and ZOOM scales from
	 * startSpread about midPoint.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Matrix matrix;
	private Matrix startMatrix;
	private int mode;
	private float startSpread;
	private PointF startPoint;
	private PointF midPoint;
	private float[] matrixValues;

	/**
	 * Translation limits: bounds[0] is the x at which the image's right edge meets the frame's
	 * right edge, and bounds[1] is the y at which its bottom edge meets the frame's bottom
	 * (clipSize + offsetY).
	 */
	private float[] bounds;
	
	final ImageClipFragment owner;
	
	public ImageTouchListener(ImageClipFragment owner){
		this.owner = owner;
		matrix = new Matrix();
		startMatrix = new Matrix();
		startPoint = new PointF();
		midPoint = new PointF();
		matrixValues = new float[9];
		bounds = new float[2];
		mode = NONE;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			matrix.set(owner.imageView.getImageMatrix());
			startMatrix.set(matrix);
			matrix.getValues(matrixValues);
			// Only the x scale is read, and it is applied to both axes.
			float scale = matrixValues[0];
			// Example: on a 720-pixel screen, an image 1000 pixels wide at scale 1 gives bounds[0]
			// = -280, so a drag may move x between -280 and 0.
			bounds[0] = owner.screenSize - owner.imageWidth * scale;
			bounds[1] = owner.clipSize + owner.offsetY - owner.imageHeight * scale;
			startPoint.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		}

		case MotionEvent.ACTION_POINTER_DOWN:
			startSpread = spacing(event);
			// A spread of 10 pixels or less is ignored, which also keeps the later ratio newSpread
			// / startSpread away from a tiny divisor.
			if (startSpread > 10f) {
				startMatrix.set(matrix);
				computeMidPoint(midPoint, event);
				mode = ZOOM;
				
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			Matrix curMatrix = owner.imageView.getImageMatrix();
			float[] values = new float[9];
			curMatrix.getValues(values);

			float cs = values[0];
			// Zoomed below natural size: snap back to scale 1 and centre any axis where the image
			// is smaller than the frame, keeping offsetY on y.
			if (cs < 1.0) {
				matrix.setScale(1.0f, 1.0f);
				int x = 0, y = owner.offsetY;
				if (owner.imageWidth < owner.screenSize) {
					x = (owner.screenSize - owner.imageWidth) / 2;
				}

				if (owner.imageHeight < owner.screenSize) {
					y = y + (owner.screenSize - owner.imageHeight) / 2;
				}
				matrix.postTranslate(x, y);
			}else{
				float x = values[Matrix.MTRANS_X], y = values[Matrix.MTRANS_Y];
				bounds[0] = owner.screenSize - owner.imageWidth * cs;
				bounds[1] = owner.clipSize + owner.offsetY - owner.imageHeight * cs;
				boolean needReset = false;
				// A positive bound means the scaled image is narrower than the frame, so it is
				// centred; otherwise x is held between bounds[0] and 0.
				if (bounds[0] > 0) {
					x = bounds[0] / 2.0f;
					needReset = true;
				} else {
					if (x < bounds[0]) {
						x = bounds[0];
						needReset = true;
					} else if (x > 0) {
						x = 0;
						needReset = true;
					}
				}

				if (bounds[1] > owner.offsetY) {
					y = (owner.offsetY + bounds[1]) / 2.0f;
					needReset = true;
				} else {
					if (y < bounds[1]) {
						y = bounds[1];
						needReset = true;
					} else if (y > owner.offsetY) {
						y = owner.offsetY;
						needReset = true;
					}
				}

				// setScale discards the old translation, so the clamped x and y are applied as
				// absolute values.
				if (needReset) {
					matrix.setScale(values[Matrix.MSCALE_X], values[Matrix.MSCALE_X]);
					matrix.postTranslate(x, y);
				}
			}
			mode = NONE;
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Each move starts again from startMatrix, so the translation stays relative to
				// the touch-down point and errors do not build up across moves.
				matrix.set(startMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);

				matrix.getValues(matrixValues);
				float tx = matrixValues[2];
				float ty = matrixValues[5];
				boolean needReset = false;

				// A narrower image (positive bound) keeps x within [0, bounds[0]] so it stays
				// inside the frame. A wider image keeps x within [bounds[0], 0] so no gap shows at
				// either edge.
				if (bounds[0] > 0) {
					if (tx < 0) {
						tx = 0;
						needReset = true;
					} else {
						if (tx > bounds[0]) {
							tx = bounds[0];
							needReset = true;
						}
					}
				} else {
					if (tx > 0) {
						tx = 0;
						needReset = true;
					} else {
						if (tx < bounds[0]) {
							tx = bounds[0];
							needReset = true;
						}
					}
				}

				// Same clamp vertically, with offsetY as the frame's top edge instead of 0.
				if (bounds[1] > owner.offsetY) {
					if (ty < owner.offsetY) {
						ty = owner.offsetY;
						needReset = true;
					} else {
						if (ty > bounds[1]) {
							ty = bounds[1];
							needReset = true;
						}
					}
				} else {
					if (ty > owner.offsetY) {
						ty = owner.offsetY;
						needReset = true;
					} else {
						if (ty < bounds[1]) {
							ty = bounds[1];
							needReset = true;
						}
					}
				}
				
				

				if (needReset) {
					matrix.setScale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_X]);
					matrix.postTranslate(tx, ty);

				}
			} else if (mode == ZOOM) {
				float newSpread = spacing(event);
				if (newSpread > 10f) {
					// The scale is the ratio of the current to the starting finger distance,
					// applied to the matrix saved when the second finger went down. No clamping
					// happens until a finger lifts.
					matrix.set(startMatrix);
					float scale = newSpread / startSpread;  
	                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;
		}

		// The matrix is written back on every event, including ACTION_UP, where it is unchanged
		// from the last move.
		owner.imageView.setImageMatrix(matrix);

		return true; // indicate event was handled
	}

	/**
	 * Distance between pointers 0 and 1; it is reached only when at least two pointers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	

}
