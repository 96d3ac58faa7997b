/*
 * Flips CameraActivity.recording on each click and swaps the thumbnail icon to match.
 * AutoFocusClickListener reads the same flag to decide whether to force the flash on.
 */
package com.eldano.sportsman.ui.activity;

import android.view.View;

import com.eldano.sportsman.R;

class FlashToggleListener implements View.OnClickListener {

	final CameraActivity activity;

	FlashToggleListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.recording) {
			activity.recording = false;
			activity.thumbnailView.setImageResource(R.drawable.camera_icon_video_cancel);
		} else {
			activity.recording = true;
			activity.thumbnailView.setImageResource(R.drawable.camera_icon_video_shot);
		}
	}
}
