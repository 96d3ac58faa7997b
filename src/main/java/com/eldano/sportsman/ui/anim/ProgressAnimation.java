package com.eldano.sportsman.ui.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.eldano.sportsman.widget.CircularProgress;

/**
 * Moves a CircularProgress from one value to the next; each setProgress starts from the last target.
 */
public class ProgressAnimation extends Animation {

	private final CircularProgress progressView;
	private float from;
	private float to;

	public ProgressAnimation(CircularProgress progressView, float from, float to) {
		this.progressView = progressView;
		this.from = from;
		this.to = to;
	}

	public void setProgress(float progress) {
		from = to;
		to = progress;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		progressView.setProgress(from + (to - from) * interpolatedTime);
	}
}
