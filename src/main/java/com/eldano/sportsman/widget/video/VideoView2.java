/*
 * Sizes a SurfaceView so the video fills as much of the offered space as it can without changing
 * its aspect ratio. setVideoSize stores the size and requests a layout, and onMeasure then shrinks
 * one side to fit.
 */
package com.eldano.sportsman.widget.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a MediaPlayer draws on, sized to keep the video's aspect ratio once it is known.
 */
public class VideoView2 extends SurfaceView {

	private int videoWidth;
	private int videoHeight;

	public VideoView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares the two ratios without dividing. For a 1920x1080 video in
			// a 1000x1000 slot, 1920*1000 > 1000*1080, so the video is the wider of the two and
			// the height becomes 1000*1080/1920 = 562.
			if (videoWidth * height > width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
