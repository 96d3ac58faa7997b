/*
 * Draws a full ring as a track, then an arc over it in a second colour whose sweep follows the
 * progress. setProgress stores the value and asks for a redraw.
 */
package com.eldano.sportsman.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldano.sportsman.R;

/**
 * A ring that fills clockwise from the top as the progress goes from 0 to 1.
 */
public class CircularProgress extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress;

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getResources().getDimension(R.dimen.train_ring_width));
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the ring's outer edge inside the view; a non-square
		// view gives an ellipse.
		float inset = paint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(getResources().getColor(R.color.train_ring_track));
		canvas.drawOval(bounds, paint);
		paint.setColor(getResources().getColor(R.color.train_ring));
		// -90 puts the start at twelve o'clock; progress 0.25 sweeps 90 degrees and ends at three
		// o'clock.
		canvas.drawArc(bounds, -90, 360 * progress, false, paint);
	}
}
