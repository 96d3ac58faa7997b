/*
 * Inflates its bar into itself and forwards play and pause taps to the player it is given,
 * refreshing the button label on each show. It starts disabled, and the overridden setEnabled
 * keeps the play button's state matching the bar's.
 */
package com.eldano.sportsman.widget.video;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eldano.sportsman.R;

/**
 * A bar over the bottom of its anchor with a back button, the video's name and a play/pause button
 * that drives its MediaPlayerControl.
 */
public class VideoController extends FrameLayout implements View.OnClickListener {

	private MediaPlayerControl player;
	private final TextView playButton;

	public VideoController(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.video_controller, this);
		playButton = (TextView) findViewById(R.id.video_play);
		playButton.setOnClickListener(this);
		setEnabled(false);
	}

	public void setAnchorView(View anchor) {
		// An anchor that is not a ViewGroup gets nothing added; the bottom gravity is a
		// FrameLayout parameter.
		if (anchor instanceof ViewGroup) {
			((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	public void setBackListener(View.OnClickListener listener) {
		findViewById(R.id.video_back).setOnClickListener(listener);
	}

	public void setFileName(String name) {
		((TextView) findViewById(R.id.video_name)).setText(name);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		playButton.setEnabled(enabled);
	}

	public void show() {
		// The label names what a tap will do: pause while playing, play otherwise, including when
		// there is no player.
		playButton.setText(isPlaying() ? R.string.video_pause : R.string.video_play);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void start() {
		// start and pause need setMediaPlayer first; the following show updates the label to the
		// new state.
		player.start();
		show();
	}

	public void pause() {
		player.pause();
		show();
	}

	@Override
	public void onClick(View v) {
		if (isPlaying()) {
			pause();
		} else {
			start();
		}
	}
}
