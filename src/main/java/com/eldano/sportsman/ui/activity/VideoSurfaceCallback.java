package com.eldano.sportsman.ui.activity;

import android.view.SurfaceHolder;

import com.eldano.sportsman.util.Logger;

/**
 * Ties the player to the surface lifecycle: the video opens once a surface exists and the player
 * is released when it is destroyed.
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {
	final Video2Activity activity;

	VideoSurfaceCallback(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Both size fields start at 0, so this matches only after the player has reported a size.
		boolean hasValidSize = (activity.playerListener.videoWidth == width
				&& activity.playerListener.videoHeight == height);

		// Apply a pending seek once the surface matches the video size
		if (activity.mediaPlayer != null && hasValidSize && activity.seekTarget != 0) {
			activity.seekTo(activity.seekTarget);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stored before startPlayer so the activity holds the new surface when the video opens.
		activity.surfaceHolder = holder;
		activity.startPlayer();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Exceptions are logged, not thrown, so surface teardown always completes.
		try {
			if (activity.controller != null) {
				activity.controller.hide();
			}
			activity.releasePlayer();
		} catch (Exception ex) {
			Logger.reportError(ex);
		}
	}
}
