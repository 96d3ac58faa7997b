/*
 * Draws a bitmap drawable masked to clipPath, then a pressed tint and a stroked border on top of
 * it. setup reads the colors and stroke width from XML and forces FIT_XY. onLayout rebuilds both
 * paths when the layout changes, and onDraw reuses them on every frame. onTouchEvent sets the
 * shared pressed flag that drawPressedOverlay reads. Drawables that are not bitmaps, and the
 * layout editor, fall back to plain ImageView drawing.
 */
package com.eldano.sportsman.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.eldano.sportsman.R;

/**
 * 圆角视图
 * */
public class RoundImageView extends ImageView {

	private Paint paint;
	private Path borderPath;
	private Path clipPath;

	private boolean pressed;
	private int borderColor = 0;
	/**
	 * The default tint is black at alpha 0x44, drawn only while a clickable view is pressed.
	 */
	private int pressedColor = 0x44000000;
	private float borderWidth = 1.0f;
	/**
	 * onDraw reuses this object for the layer bounds, so no rectangle is allocated per frame.
	 */
	private RectF bounds = new RectF();

	private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.FIT_XY;

	private static final PorterDuffXfermode SRC_IN_XFERMODE = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);

	public RoundImageView(Context context) {
		super(context);
		setup(null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup(attrs);
	}

	private void setup(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					R.styleable.RoundImageView);
			borderColor = array.getColor(2, borderColor);
			pressedColor = array.getColor(3, pressedColor);
			borderWidth = array.getDimension(0, borderWidth);
			array.recycle();
		}

		borderPath = new Path();
		clipPath = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(borderWidth);

		// Calls super directly so the image fills the view, the same rectangle the clip path is
		// built from.
		super.setScaleType(DEFAULT_SCALE_TYPE);
	}

	@Override
    protected void onDetachedFromWindow() {
        // Releases the image on detach, so a view that is attached again shows nothing until a
        // drawable is set.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

	
	protected void drawBorder(Canvas canvas) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(borderColor);
		canvas.drawPath(borderPath, paint);
	}

	protected void drawPressedOverlay(Canvas canvas) {
		// The tint appears only when the view is clickable and onTouchEvent has marked it pressed.
		if (isClickable() && pressed) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(pressedColor);
			canvas.drawPath(clipPath, paint);
		}
	}

	public void buildBorderPath(Path borderPath) {
		borderPath.reset();
		// A stroke is centered on its path, so insetting by half the width keeps it inside the
		// view. Width 4 on a 100x50 view gives the rectangle 2,2,98,48, and the stroke covers
		// 0..100 by 0..50.
		float wFixValue = borderWidth / 2.0f;
		borderPath.addRect(wFixValue, wFixValue, getWidth() - wFixValue,
				getHeight() - wFixValue, Path.Direction.CW);
	}

	public void buildClipPath(Path clipPath) {
		clipPath.reset();
		clipPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Paths are rebuilt only when the bounds changed; between layouts onDraw reuses them.
		if (changed) {
			buildClipPath(clipPath);
			buildBorderPath(borderPath);
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas canvas) {

		Drawable drawable = getDrawable();
		if (isInEditMode() || !(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
		} else {
			Paint drawablePaint = ((BitmapDrawable) drawable).getPaint();
			Rect drawableRect = drawable.getBounds();
			bounds.set(drawableRect);
			// An offscreen layer makes the SRC_IN composite below act only on what is drawn into
			// it, not on what is already on the canvas.
			int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
			Matrix matrix = getImageMatrix();
			matrix.mapRect(bounds);
			drawablePaint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			drawablePaint.setColor(0xffffffff);
			// Paints the mask shape opaque white in the layer, using the drawable's own paint.
			canvas.drawPath(clipPath, drawablePaint);

			Xfermode xfermode = drawablePaint.getXfermode();
			// With SRC_IN the bitmap is kept only where the mask was painted, which crops the
			// image to clipPath.
			drawablePaint.setXfermode(SRC_IN_XFERMODE);
			super.onDraw(canvas);
			// Puts back the drawable's own transfer mode so later draws of the same drawable are
			// not masked.
			drawablePaint.setXfermode(xfermode);
			canvas.restoreToCount(saveCount);
			// Drawn after the layer is restored, so the overlay and the border are not cropped by
			// the mask.
			drawPressedOverlay(canvas);
			drawBorder(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pressed state changes only when the base view consumed the event, which depends on
		// it being clickable.
		boolean handled = super.onTouchEvent(event);
		if (handled) {
			// Masking strips the pointer index, so the down, up and cancel cases match however
			// many pointers are down.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				postInvalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pressed = false;
				postInvalidate();
				break;
			default:
				break;
			}
		}
		return handled;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

}
