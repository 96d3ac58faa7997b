/*
 * A single listener for all MediaPlayer callbacks of Video2Activity. It records the video size,
 * resizes the video view and surface, and drives the activity's playState, controller and progress
 * bar. onPrepared enables the controls and then either starts playback or applies a pending seek.
 * onError and onCompletion hide the controls and deactivate the activity. VideoSurfaceCallback
 * reads videoWidth and videoHeight to check that the surface matches the video.
 */
package com.eldano.sportsman.ui.activity;

import android.media.MediaPlayer;
import android.view.View;

import com.eldano.sportsman.util.Logger;

class VideoPlayerListener implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnVideoSizeChangedListener {
	int videoWidth;
	int videoHeight;
	final Video2Activity activity;

	VideoPlayerListener(Video2Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		// A width or height of 0 means the size is not known yet, so the view is left alone until
		// a later call brings real values.
		if (videoWidth != 0 && videoHeight != 0) {
			activity.videoView.setVideoSize(videoWidth, videoHeight);
			activity.videoView.getHolder().setFixedSize(videoWidth, videoHeight);
			activity.videoView.requestLayout();
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		videoWidth = arg0.getVideoWidth();
		videoHeight = arg0.getVideoHeight();

		activity.videoView.setVideoSize(videoWidth, videoHeight);
		activity.progressBar.setVisibility(View.GONE);

		// playState 1 marks the player as prepared; onError sets it to -1.
		activity.canPause = activity.canSeekBack = activity.canSeekForward = true;
		// seekTarget is the pending seek position, and 0 means none. A nonzero value is seeked to
		// and the controller is shown without starting playback; 0 starts playback.
		int position = activity.seekTarget;

		activity.playState = 1;

		activity.controller.setEnabled(true);

		if (position != 0) {
			activity.seekTo(position);
		}

		if (activity.progressBar.isShown()) {
			activity.progressBar.setVisibility(View.GONE);
		}

		if (videoWidth != 0 && videoHeight != 0) {
			activity.videoView.getHolder().setFixedSize(videoWidth, videoHeight);
			activity.videoView.requestLayout();

			if (position == 0) {
				activity.start();
			} else {
				activity.controller.show();
			}
		} else if (position == 0) {
			// The video size is not known yet but may be reported later, so playback starts now.
			activity.start();
		}

	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		Logger.logDebug("Video2Activity", arg1 + " " + arg2);

		// Returning false tells MediaPlayer the info was not handled; the event is only logged.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer arg0, int resetState, int anothState) {
		activity.playState = -1;

		if (activity.controller != null) {
			activity.controller.hide();
		}

		activity.progressBar.setVisibility(View.GONE);
		activity.setActive(false);

		// Returning false makes MediaPlayer also call onCompletion, so the controller is hidden
		// and the activity deactivated a second time.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		activity.controller.hide();
		activity.progressBar.setVisibility(View.GONE);
		activity.setActive(false);

	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
		// percent is MediaPlayer's buffering progress, from 0 to 100, kept on the activity.
		activity.bufferPercent = percent;
	}
}
