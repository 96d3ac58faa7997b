/*
 * Keeps the notification stream's volume in step with a slider on VolumeDialog, writing every
 * progress value to the dialog's AudioManager.
 */
package com.eldano.sportsman.ui.dialog;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The cue slider: sets the notification stream's volume.
 */
class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
	final VolumeDialog dialog;

	VolumeChangeListener(VolumeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is ignored, so programmatic changes also set the volume; flags 0 shows no
		// system volume panel.
		dialog.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
